/*
 * Answers the queries a project-generation script needs for one device family: which FSP versions,
 * boards, devices, RTOS options and templates exist, which toolchains and debuggers are available,
 * and which cores a device has. Instance methods work against the family context fixed at
 * construction and pass it to pack, option, core-utility and support-location helpers. Toolchain
 * and debugger lookups are mostly static and need no family. Boards, devices and toolchains may be
 * given as IDs or as names, and the resolving methods turn them into model objects or IDs. Lookups
 * that find nothing give empty lists, empty Optionals or nulls rather than throwing.
 */
package com.velrator.cdt.ddsc.internal.scripting.generation;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCCoreUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjectTemplateModel;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.scripting.BundleUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import projgen.CpuType;
import projgen.Device;

/***
 * Utils to help retrieving valid arguments of project generation
*/
public class ProjectGenUtils {
	private static final Logger logger = LoggerFactory.getLogger(ProjectGenUtils.class);
	
	/**
	 * Assigned only in the first constructor, after the null check there, so instance methods can
	 * dereference it without checking.
	 */
	private IDeviceFamilyContext familyContext;	
	
	/**
	 * Result of getBoardAndDevice; either field may be null when the argument did not resolve to a
	 * board or to a device.
	 */
	public static class BoardAndDevice {
		public final BspBoard board;
		public final Device device;
		
		public BoardAndDevice(BspBoard board, Device device) {
			this.board = board;
			this.device = device;
		}
	}

	
	/**
	 * Rejects a null context with a CoreException up front instead of letting later queries fail
	 * on it.
	 */
	public ProjectGenUtils(final IDeviceFamilyContext familyContext) throws CoreException {
		if(familyContext == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Unknown family context ID"));
		}
		this.familyContext = familyContext;
	}

	/**
	 * Resolves the ID through the family context manager; if that lookup yields null, the
	 * delegated constructor throws the CoreException.
	 */
	public ProjectGenUtils(String familyContextId) throws CoreException {
		this(getFamilyDeviceContextFromId(familyContextId));
	}
	
	/**
	 * Collects the versions of the family's FSP pack files into a set, so several packs with the
	 * same version give one entry; a missing pack manager is logged and gives an empty set.
	 */
	public Set<String> getAvailableFspVersions() {
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(getContext());
		if(packManager == null) {
			IDeviceFamilyContext deviceFamilyContext = getContext();
			String familyName = deviceFamilyContext != null ? deviceFamilyContext.getFamilyDisplayName() : "unknown";
			BundleUtils.logError("Error retrieving Pack Manager for Velrator " + familyName + " family");
			return new HashSet<>();
		}
		return new HashSet<>(packManager.getFSPPackFilesVersions().values());
	}
	
	/**
	 * Builds fresh project options for the validated version on every call and returns their board
	 * list as it is; getAvailableRtoses reads the RTOS list from the same kind of options.
	 */
	public List<BspBoard> getAvailableBoards(String fspVersion) {
		//retrieve the available boards using the existing helper class
		ProjectOptionsHelper projectOptionsHelper = new ProjectOptionsHelper(getContext());
		SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		ProjectOptionsHelper.ProjectOptions projectOptions = projectOptionsHelper.getOptions(semVersion);
		return projectOptions.boardsList;
	}
	
	/**
	 * Walks CPU types, then their CPUs, then pin-count groups, and gathers every device into one
	 * list in that order; a null CPU type list gives an empty list.
	 */
	public List<Device> getAvailableDevices(String fspVersion) {
		DDSCCoreUtils ddscCoreUtils = new DDSCCoreUtils(getContext());
		SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		List<CpuType> cpuTypes = ddscCoreUtils.getCpuTypes(semVersion);
		if(cpuTypes == null) {
			return Collections.emptyList();
		} else {
			return cpuTypes.stream()
					.flatMap(cpuType -> cpuType.getCpu().stream())
					.flatMap(cpu -> cpu.getPinCountRZTC().stream())
					.flatMap(pinCountRZTC -> pinCountRZTC.getDevice().stream())
					.collect(Collectors.toList());
		}
	}
	
	/**
	 * Rebuilds the full device list on each call and returns the first device whose short name
	 * equals deviceName exactly; a null name matches nothing.
	 */
	public Optional<Device> getDevice(String fspVersion, String deviceName) {
		return getAvailableDevices(fspVersion).stream().filter(device -> device.getShortName().equals(deviceName)).findFirst(); 
	}
	
	public List<ProjectOptionsHelper.RtosOption> getAvailableRtoses(String fspVersion) {
		//retrieve the available rtoses using the existing helper class
		ProjectOptionsHelper projectOptionsHelper = new ProjectOptionsHelper(getContext());
		SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		ProjectOptionsHelper.ProjectOptions projectOptions = projectOptionsHelper.getOptions(semVersion);
		return projectOptions.rtosOptionList;
	}

	public static List<String> getAvailableToolchains() {
		return getAvailableToolchains(false);
	}
	
	/**
	 * ToolchainUtils returns a map keyed by toolchain ID with names as values. This method returns
	 * the names, and getAvailableToolchainIds returns the keys.
	 */
	public static List<String> getAvailableToolchains(boolean isLibraryProject) {
		return new ArrayList<>(ToolchainUtils.getAvailableToolchains(isLibraryProject).values());
	}
	
	public static List<String> getAvailableToolchainIds(boolean isLibraryProject) {
		return new ArrayList<>(ToolchainUtils.getAvailableToolchains(isLibraryProject).keySet());
	}
	
	public static List<String> getAvailableToolchainVersions(String toolchain) {
		return getAvailableToolchainVersions(toolchain, false);
	}

	/**
	 * Accepts either a toolchain ID or a name, resolves it to an ID first, and returns an empty
	 * list when neither matches.
	 */
	public static List<String> getAvailableToolchainVersions(String toolchain, boolean isLibraryProject) {
		return getToolchainId(toolchain, isLibraryProject)
				.map(ToolchainUtils::getAvailableToolchainVersions)
				.orElse(Collections.emptyList());
	}
	
	public static List<String> getAvailableToolchainVersionsForId(String toolchainId) {
		return ToolchainUtils.getAvailableToolchainVersions(toolchainId);
	}

	public List<String> getAvailableTemplates(String fspVersion) {
		return getAvailableTemplates(fspVersion, t -> true);
	}

	public List<String> getAvailableTemplates(String fspVersion, String rtosId) {
		return getAvailableTemplates(fspVersion, t -> t.isSupportingRtos(rtosId));
	}

	/**
	 * A new template model is created on each call and initialised for the version before its
	 * templates are queried. Only the names of the templates that pass the filter are returned.
	 * The RTOS overload keeps only templates that report support for that RTOS ID.
	 */
	private List<String> getAvailableTemplates(String fspVersion, Predicate<? super PredefinedProjectTemplate> filter) {
		ProjectTemplateModel projTemplateModel = new ProjectTemplateModel(getContext());
		projTemplateModel.initialise(fspVersion);
		List<PredefinedProjectTemplate> availTemplates = projTemplateModel.getAllProjectTemplatesByFspVersion(fspVersion);
		return availTemplates.stream().filter(filter).map(PredefinedProjectTemplate::getName).collect(Collectors.toList());
	}

	public static Optional<String> getToolchainId(String toolchainIdOrName) {
		return getToolchainId(toolchainIdOrName, false);
	}
	
	/**
	 * An exact key match is returned unchanged as the ID. Otherwise, the first entry whose name
	 * equals the argument gives its key. For example, with the entry "tc1" -> "Toolchain One",
	 * both "tc1" and "Toolchain One" give "tc1", and an unknown string gives an empty Optional.
	 */
	public static Optional<String> getToolchainId(String toolchainIdOrName, boolean isLibrary) {
		Map<String, String> availableTcs = ToolchainUtils.getAvailableToolchains(isLibrary);
		if(availableTcs.containsKey(toolchainIdOrName)) {
			return Optional.of(toolchainIdOrName);
		}
		return availableTcs.entrySet().stream().filter(e -> e.getValue().equals(toolchainIdOrName)).findFirst().map(Map.Entry::getKey);
	}

	/**
	 * A BspBoard is used as it is and paired with the device named by its default device ID. A
	 * Device is used with no board. Any other argument is compared with each board's ID, its
	 * display text, and the last '|' segment of its display text. A String that matches no board
	 * is then tried as a device short name. An unmatched value of any other type gives null for
	 * both fields.
	 */
	public BoardAndDevice getBoardAndDevice(String fspVersion, ProjectOptionsHelper.ProjectOptions projOptions, Object boardOrDevice) {
		BspBoard bspBoard = null;
		Device device = null;
		if(boardOrDevice instanceof BspBoard) {
			bspBoard = (BspBoard) boardOrDevice;
			device = getDevice(fspVersion, bspBoard.getDefaultDeviceId()).orElse(null);
		} else if(boardOrDevice instanceof Device){
			device = (Device) boardOrDevice;
		} else {
			// boardOrDevice can be board ID/display, or board name, or device name
			bspBoard = projOptions.boardsList.stream()
				.filter(b -> b.getId().equals(boardOrDevice) || b.getDisplay().equals(boardOrDevice) || getBoardName(b).equals(boardOrDevice))
				.findFirst()
				.orElse(null);
			if(bspBoard != null){ //boardOrDevice was board ID/display or name
				device = getDevice(fspVersion, bspBoard.getDefaultDeviceId()).orElse(null);
			} else if(boardOrDevice instanceof String){
				device = getDevice(fspVersion, (String) boardOrDevice).orElse(null);
			}
		}
		return new BoardAndDevice(bspBoard, device);
	}
	
	/**
	 * Returns the text after the last '|' in the display text. For example, "A|B|C" gives "C", and
	 * display text without a '|' is returned whole.
	 */
	private String getBoardName(BspBoard bspBoard) {
		String[] splitBoardDesc = bspBoard.getDisplay().split("\\|");
		return splitBoardDesc[splitBoardDesc.length-1];
	}
	
	private IDeviceFamilyContext getContext() {
		return familyContext;
	}

	public String getDeviceFamilyContextId() {
		return familyContext.getFamilyId();
	}
	
	private static IDeviceFamilyContext getFamilyDeviceContextFromId(String familyContextId) {
		return DeviceFamilyContextManager.getInstance().getFamilyContext(familyContextId);
	}

	/**
	 * Accepts a toolchain name or ID, resolving against the non-library toolchain set. A name that
	 * can't be resolved is used unchanged as the ID. An unknown compiler type gives an empty list.
	 */
	public static List<String> getAvailableDebuggerNames(String toolchain) {
		final String toolchainId = ProjectGenUtils.getToolchainId(toolchain).orElse(toolchain);
		ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(toolchainId);
		List<GDBServerContribution> debuggers = Optional.ofNullable(compilerTypeInfo)
				.map(ICompilerTypeInfo::getCompilerType)
				.map(ToolchainUtils::getDebuggersList)
				.orElse(Collections.emptyList());
		return debuggers.stream().map(GDBServerContribution::getServerName).collect(Collectors.toList());
	}
	
	/**
	 * Unlike getAvailableDebuggerNames, this method does no name resolution, so the argument must
	 * already be a toolchain ID.
	 */
	public static List<String> getAvailableDebuggerIds(String toolchainId) {
		ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(toolchainId);
		List<GDBServerContribution> debuggers = Optional.ofNullable(compilerTypeInfo)
				.map(ICompilerTypeInfo::getCompilerType)
				.map(ToolchainUtils::getDebuggersList)
				.orElse(Collections.emptyList());
		return debuggers.stream().map(GDBServerContribution::getServerId).collect(Collectors.toList());
	}
			
	/**
	 * Returns null for a null argument, an unknown toolchain, or no debugger with that server ID;
	 * it uses no instance state.
	 */
	public String getDebuggerName(String toolchainId, String debuggerId) {
		if(toolchainId == null || debuggerId == null) {
			return null;
		}
		ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(toolchainId);
		List<GDBServerContribution> debuggers = Optional.ofNullable(compilerTypeInfo)
				.map(ICompilerTypeInfo::getCompilerType)
				.map(ToolchainUtils::getDebuggersList)
				.orElse(Collections.emptyList());
		return debuggers.stream()
				.filter(debugger -> debugger.getServerId().equals(debuggerId))
				.map(GDBServerContribution::getServerName)
				.findFirst()
				.orElse(null);
	}
	
	/**
	 * Reads the CMSIS zone file named after the device from the versioned zone resource location
	 * and lists the names of the cores it declares. For example, deviceName "D1" reads "D1.rzone"
	 * in that folder.
	 */
	public List<String> getDeviceCoreNames(String fspVersion, String deviceName) {
		if(fspVersion == null || deviceName == null) {
			return Collections.emptyList();
		}
		final SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		IDDSCSupportLocations locs = DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext);
		IPath zonePath = locs.getVersionedCMSISZoneResourceLocation(semVersion);
		if(zonePath != null) {
			final File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile();
			if(rzoneFile.isFile()) {
				try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
					ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
					return azone.getDevice().getCores().stream().map(ICmsisZoneDeviceCore::getName).toList();
				} catch (CmsisZoneException | IOException e) {
					// A missing zone location, a missing file, or a read or parse error all give
					// the empty list below; errors are only logged.
					logger.error("Error during reading rzone file", e);
				}
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * Returns a fixed, unmodifiable list of the three project types; callers can't add to it.
	 */
	public static List<String> getAvailableProjectTypes() {
		return List.of("FLAT", "SECURE", "NONSECURE");
	}
}
