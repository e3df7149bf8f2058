package com.velrator.cdt.ddsc.launch;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions.RegionData;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * This class provides the set of MemRegionCommand which are intended to pass
 * the memory region information to the GDB server and GDB command line interpreter.
 * <p>
 * MemRegionReader
 * </p>
 *
 */
@SuppressWarnings("restriction")
public class MemRegionReader {

	private static final String FLASH_MEMORY_NAME = "FLASH"; //$NON-NLS-1$
	private static final String DATA_FLASH_MEMORY_NAME = "DATA_FLASH"; //$NON-NLS-1$

	/**
	 * This method used to read the Memory Region information from CmsisZone. If
	 * the target device supports TrustZone, then linker regions information will
	 * be returned. Otherwise, RZone information will be returned.
	 * 
	 * @param config
	 *            The current ILaunchConfiguration being used
	 * @param project
	 *            The IProject corresponding to the ILaunchConfiguration
	 * @param ddscProject
	 *            The IDDSCProject adapted from the IProject
	 * @return A List<MemRegionCommand> which have been read from the Security
	 *         bundle
	 * @throws CoreException
	 *             when there is a error in reading the Security bundle
	 */
	protected List<MemRegionCommand> getMemRegionCommands(ILaunchConfiguration config, IProject project,
			IDDSCProject ddscProject) throws CoreException {

		List<MemRegionCommand> memRegionCommands = new ArrayList<>();

		String programName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(
				config.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$

		IPath buildArtifactPath = new Path(programName);

		// Relative program names resolve against the project. A null location means the file
		// cannot be mapped to the file system.
		if (!buildArtifactPath.isAbsolute()) {

			IFile buildArtifact = project.getFile(buildArtifactPath);
			buildArtifactPath = buildArtifact.getLocation();

			if (buildArtifactPath == null)
				throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
						"Cannot find build artifact : " + buildArtifact + " for project " + project.getName())); //$NON-NLS-1$ //$NON-NLS-2$

		}

		// Looks first for a .sbd file next to the build artifact. If that file is missing, it asks
		// the project for its Interlock bundle path.
		IPath secureBundlePath = buildArtifactPath.removeFileExtension().addFileExtension("sbd");
		if (!secureBundlePath.toFile().exists())
		{
			// Try creating secure bundle path using Interlock Bundle technique
			secureBundlePath = ddscProject.getSecureBundlePath(null);
		}
		
		// Only a null path from the project stops the launch here. A path that does not exist
		// fails later in the reader.
		if (secureBundlePath == null) {
			String buildConfigName = buildArtifactPath.removeLastSegments(1).lastSegment();
			throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Cannot find smart bundle for : " //$NON-NLS-1$
					+ project.getName() + ". Rebuild the project with " + buildConfigName //$NON-NLS-1$
					+ " build configuration to generate the smart bundle.")); //$NON-NLS-1$
		}

		try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(secureBundlePath)) {

			CmsisZoneAssignments azone = reader.getCmsisZoneAssignments();
			// With no CMSIS-Zone assignments, an empty list is returned rather than an error.
			if (azone != null) {

				// TrustZone devices get per-partition linker regions. Other devices get the whole
				// FLASH and DATA_FLASH resources with a null security attribute, which marks them
				// exempted.
				if (DDSCLaunchUtils.isTZDevice(ddscProject)) {
					memRegionCommands = getLinkerRegionCommands(azone);
				} else {
					memRegionCommands = getRZoneRegionCommands(azone);
				}
			}

		} catch (IOException | CmsisZoneException e) {
			throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, IStatus.ERROR,
					"Error reading CMSIS-Zone resource file from smart bundle : " + secureBundlePath, e)); //$NON-NLS-1$
		}

		return memRegionCommands;
	}

	/*
	 * TZ Devices uses linker regions for each non-secure projects.
	 */
	private List<MemRegionCommand> getLinkerRegionCommands(CmsisZoneAssignments azone) {

		List<MemRegionCommand> memRegionCommands = new ArrayList<>();

		// Collectors.toMap throws IllegalStateException if two memory resources share a name.
		Map<String, ICmsisZoneMemoryResource> resources = azone.getMemoryResources().stream()
				.collect(Collectors.toMap(ICmsisZoneMemoryResource::getName, Function.identity()));

		for (ICmsisZoneMemoryPartition partition : azone.getMemories()) {

			ICmsisZoneMemoryResource resource = resources.get(partition.getParent());

			// Partitions with UNDEFINED security, or whose parent names no known resource, produce
			// no command.
			if (!partition.getSecurity().equals(Security.UNDEFINED) && (resource != null)) {
				memRegionCommands.add(new MemRegionCommand(
						new RegionData(resource.getName(), resource.getStart() + partition.getOffset(), partition.getSize()),
						partition.getParent(), partition.getSecurity()));
			}
		}

		for (Entry<String, ICmsisZoneMemoryResource> resource : resources.entrySet()) {

			if (FLASH_MEMORY_NAME.equals(resource.getKey()) || DATA_FLASH_MEMORY_NAME.equals(resource.getKey())) {

				// Remove non-secure regions, they are recalculated below

				Iterator<MemRegionCommand> itr = memRegionCommands.iterator();
				// Drops the NON_SECURE commands built from partitions in the first loop for this
				// resource. The gap calculation below replaces them, so NON_SECURE space is the
				// complement of the SECURE and NSC partitions.
				while (itr.hasNext()) {

					MemRegionCommand command = itr.next();

					if (command.getParent().equals(resource.getKey())
							&& command.getSecurity().equals(Security.NON_SECURE)) {
						itr.remove();
					}

				}

				// Calculate the unused space as Non-Secure memory regions
				List<ICmsisZoneMemoryPartition> memPartitonList = new ArrayList<>();

				// Only SECURE and NON_SECURE_CALLABLE partitions of this resource bound the gaps.
				for (ICmsisZoneMemoryPartition partition : azone.getMemories()) {
					if (partition.getParent().equals(resource.getKey())
							&& (partition.getSecurity().equals(Security.SECURE)
									|| partition.getSecurity().equals(Security.NON_SECURE_CALLABLE))) {
						memPartitonList.add(partition);
					}
				}

				memRegionCommands.addAll(calculateNonSecureRegionCommands(resource.getValue(), memPartitonList));

			}
		}

		return memRegionCommands;
	}

	/**
	 * RZone region does not use linker regions, but will contain the whole resource.
	 * So simple return the whole resource in this case.
	 * @param azone
	 *            the CMSIS-Zone assignments read from the bundle
	 * @return commands for the whole FLASH and DATA_FLASH resources, without security attribute
	 */
	private List<MemRegionCommand> getRZoneRegionCommands(CmsisZoneAssignments azone) {

		List<MemRegionCommand> memRegionCommands = new ArrayList<>();

		List<ICmsisZoneMemoryResource> resources = azone.getMemoryResources();

		for (ICmsisZoneMemoryResource resource : resources) {
			// Only resources named FLASH or DATA_FLASH are reported, and each is reported whole.
			if (FLASH_MEMORY_NAME.equals(resource.getName()) || DATA_FLASH_MEMORY_NAME.equals(resource.getName())) {
				memRegionCommands.add(
						new MemRegionCommand(new RegionData(resource.getName(), resource.getStart(), resource.getSize()),
								resource.getName(), null));
			}
		}

		return memRegionCommands;
	}

	/**
	 * This method is used to build the memory region commands for the gaps
	 * between the given partitions of a resource
	 *
	 * @param resource
	 *            the memory resource
	 * @param memPartitonList
	 *            the secure and non-secure callable partitions of the resource
	 * @return list of non secure memory region commands
	 */
	private List<MemRegionCommand> calculateNonSecureRegionCommands(ICmsisZoneMemoryResource resource,
			List<ICmsisZoneMemoryPartition> memPartitonList) {

		List<MemRegionCommand> nonSecureRegionCommands = new ArrayList<>();
		long startPosition = resource.getStart();

		memPartitonList.sort((a, b) -> Long.compare(a.getOffset(), b.getOffset()));

		for (ICmsisZoneMemoryPartition memPartiton : memPartitonList) {
			// Adds a gap only when the partition starts past the running position. Partitions are
			// taken in offset order, so overlapping partitions produce no gap between them.
			// Example: start 0x0, partition at offset 0x8000, so the region is 0x0
			// with size 0x8000.
			if ((resource.getStart() + memPartiton.getOffset()) > startPosition) {
				nonSecureRegionCommands.add(new MemRegionCommand(
						new RegionData(resource.getName(), startPosition,
								(resource.getStart() + memPartiton.getOffset() - startPosition)),
						resource.getName(), Security.NON_SECURE));
			}

			// The running position moves to the partition's end, start + offset + size, even when
			// no gap was emitted, unless an earlier partition already reaches further.
			startPosition = Math.max(startPosition,
					resource.getStart() + memPartiton.getOffset() + memPartiton.getSize());
		}

		// Emits the trailing gap from the last partition end through the resource's last byte.
		// Example: start 0x0, size 0x100000, last partition ends at 0xC0000, so the region is
		// 0xC0000 with size 0x40000. If the partitions fill the resource, nothing is added.
		if (startPosition <= (resource.getStart() + resource.getSize() - 1)) {
			nonSecureRegionCommands.add(new MemRegionCommand(
					new RegionData(resource.getName(), startPosition,
							(resource.getStart() + resource.getSize() - startPosition)),
					resource.getName(), Security.NON_SECURE));
		}
		return nonSecureRegionCommands;
	}

}
