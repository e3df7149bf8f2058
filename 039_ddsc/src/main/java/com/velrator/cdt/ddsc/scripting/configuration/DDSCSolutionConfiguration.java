package com.velrator.cdt.ddsc.scripting.configuration;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscPartitionProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryAssignments;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.scripting.BundleUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Represents a solution's loaded configuration: the memory partitions of the solution's device,
 * exposed for automated scripts.
 */
@SuppressWarnings("restriction")
public class DDSCSolutionConfiguration {

	private final IDDSCProject fDDSCProject;
	private final Document fDocument;
	private final DdscPartitionProcessor fPartitionProcessor;
	private final MemoryAssignments fMemoryAssignments = new MemoryAssignments();

	/**
	 * Loads the solution configuration file of the project and the CMSIS-Zone data of its device.
	 *
	 * @param ddscProject the solution project
	 * @param fspVersionOverride optional FSP version; if null the version in the configuration is used
	 * @throws CoreException if the configuration or the device's zone data cannot be read
	 */
	public DDSCSolutionConfiguration(IDDSCProject ddscProject, String fspVersionOverride) throws CoreException {
		fDDSCProject = ddscProject;
		try {
			fDocument = DocumentUtils.parseDocument(ddscProject.getConfigurationFile());
		} catch (SAXException e) {
			throw new CoreException(Status.error("Error opening document", e)); //$NON-NLS-1$
		}
		ConfigurationSettings settings = new ConfigurationSettings();
		settings.load(fDocument);
		String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String fspVersion = fspVersionOverride != null ? fspVersionOverride
				: (String) settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$

		File rzoneFile = DDSCSupportLocationsFactory.getInstance().getSupportLocations(ddscProject.getDeviceFamilyContext())
				.getVersionedCMSISZoneResourceLocation(SemVersion.getValidatedVersion(fspVersion))
				.append(deviceName).addFileExtension("rzone").toFile(); //$NON-NLS-1$
		ICmsisZoneAssignments azone;
		try (InputStream stream = new FileInputStream(rzoneFile)) {
			azone = new CmsisZoneAssignments(rzoneFile.getName(), stream);
		} catch (CmsisZoneException | IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
					"Error reading CMSIS-Zone resource data: " + rzoneFile, e)); //$NON-NLS-1$
		}
		// The saved partitions are applied on top of the zone file's own ones.
		fPartitionProcessor = new DdscPartitionProcessor(azone);
		fPartitionProcessor.load(fDocument);
		fMemoryAssignments.setAzone(azone, true);
	}

	public String getName() {
		return fDDSCProject.getName();
	}

	/**
	 * @return the memory partitions of the solution; changes made through them are written by {@link #save()}
	 */
	public DDSCMemoryPartition[] getMemoryPartitions() {
		return fMemoryAssignments.getMemoryPartitions().stream()
				.map(DDSCMemoryPartition::new)
				.toArray(DDSCMemoryPartition[]::new);
	}

	/**
	 * Writes the memory partitions back into the solution configuration file; the rest of the file
	 * is kept as it was read.
	 *
	 * @throws CoreException
	 */
	public void save() throws CoreException {
		try {
			fMemoryAssignments.applyChanges();
		} catch (CmsisZoneException e) {
			throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Error applying memory partitions", e)); //$NON-NLS-1$
		}
		fPartitionProcessor.save(fDocument);
		DocumentUtils.writeDocument(fDocument, new StreamResult(fDDSCProject.getConfigurationFile()));
	}
}
