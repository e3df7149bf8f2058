package com.velrator.cdt.debug.memoryusage.models;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.build.memoryusage.linkerscriptfile.LinkerScriptParser;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.LibraryInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.GCCARMMapParser;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.KPITGNUMapParser;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.LLVMMapParser;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.VelratorLbpParser;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.VelratorMapParser;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.models.MemoryRegion;
import com.velrator.cdt.debug.memoryusage.view.models.RAMROMModel;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

/**
 * Store information process reads Map file and store these information
 *
 */
@SuppressWarnings("nls")
public class MapFileReadInfo implements IMapDataModel {

	/**
	 * Matches a lower-cased option such as "-show=symbol", "-show=a,b,all" or a bare "-show";
	 * matches() is used, so the whole option must fit, allowing only leading blanks.
	 */
	public static final Pattern MEMORY_USAGE_FULL_TABS_BUILD_OPTION_REGEX = Pattern
			.compile("\\s*((-show\\s*\\=(.*,{1})*(all|symbol|reference).*)|(-show))");

	/**
	 * Only "-show=" lists that name vector or all enable this; a bare "-show" does not.
	 */
	public static final Pattern MEMORY_USAGE_VECTOR_TAB_BUILD_OPTION_REGEX = Pattern
			.compile("\\s*(-show\\s*\\=(.*,{1})*(all|vector).*)");

	/**
	 * Same form as the vector pattern, but keyed on xreference or all.
	 */
	public static final Pattern MEMORY_USAGE_CROSS_REFERENCE_TAB_BUILD_OPTION_REGEX = Pattern
			.compile("\\s*(-show\\s*\\=(.*,{1})*(all|xreference).*)");

	/**
	 * Store toolchain ID utility
	 */
	private String toolchainId;
	private String shortToolchainId;

	/**
	 * Store error status utility
	 */
	private boolean isError = true;

	/**
	 * section & group data utility
	 */
	private List<ISectionEntry> sectionEntries;
	private List<ObjectFileEntry> objectEntries;
	private List<SymbolEntry> symbolEntries;
	private GroupSizeInfo groupData;
	private LibraryInfo libraryInfo;
	private List<ModuleEntry> moduleEntries;
	private List<VectorEntry> vectorEntries;
	private List<CrossReferenceEntry> crossReferenceEntries;

	// memory usage data utility
	private RAMROMModel ramromData;

	// MCU infor utility
	private IMemoryMap memoryMap;

	// report information
	private boolean showObjectAndSymbolTabs;
	private boolean showVectorTab;
	private boolean showXReferenceTab;
	private List<String> buildOptions;

	// invalid sections information utility
	private List<String> invalidSections;
	private int outRangeCode;

	/**
	 * Held as an instance field; updateVelratorMapData fetches it again before use.
	 */
	private ProjectUtils projectUtils = ProjectUtils.getInstance();

	/**
	 * Memory regions defined in the linker script
	 */
	private List<MemoryRegion> memoryRegions;

	/**
	 * The MemoryRegion is defined in linkerscript
	 *
	 * @return new list memory region. don't modify this returned list
	 */
	public List<MemoryRegion> getMemoryRegions() {
		// Returns a fresh list on every call, empty when no regions were set, so callers never get
		// null.
		if (memoryRegions == null) {
			return new ArrayList<MemoryRegion>();
		}
		return new ArrayList<>(memoryRegions);
	}

	/**
	 * The MemoryRegion is defined in linkerscript
	 *
	 * @param memoryRegions
	 */
	public void setMemoryRegions(List<MemoryRegion> memoryRegions) {
		// A null input is stored as an empty list, so getMemoryRegions sees the same empty result
		// either way.
		if (memoryRegions == null) {
			this.memoryRegions = new ArrayList<>();
		} else {
			this.memoryRegions = new ArrayList<>(memoryRegions);
		}
	}

	/**
	 * Constructor of MapFileReadInfo
	 *
	 * @param project
	 */
	public MapFileReadInfo(IProject project) {
		// The short id is derived from the full one, so the full id must be read first.
		toolchainId = projectUtils.getToolchainIdFromProject(project);
		shortToolchainId = projectUtils.getToolchainIdTrimming(toolchainId);
		// initialize report building information utility
		showObjectAndSymbolTabs = false;
		// initialize out of memory range code
		outRangeCode = 0;
		// initialize invalid sections
		invalidSections = new ArrayList<>();
		// get MCU infor by project device
		boolean isLibProject = projectUtils.isLibraryProject(project);
		// GCC, GNU ARM, LLVM and library projects are processed even if no memory map is found for
		// the device; a null toolchain id never skips the check.
		boolean isIgnoreCheckingMCU = (toolchainId != null) && (projectUtils.isGccToolchain(toolchainId) || isLibProject
				|| projectUtils.isGnuArmToolchain(toolchainId) || projectUtils.isLLVMToolchain(toolchainId));
		// getMCUInfo is always called first so memoryMap is set before any parser runs; it may
		// still be null on the ignore path.
		if (getMCUInfo(DeviceNameUtils.getProjectDevice(project), project) || isIgnoreCheckingMCU) {
			// Velrator toolchain
			if (projectUtils.isVelratorToolchain(toolchainId)
					|| ((projectUtils.isGccToolchain(toolchainId) && !MapFileValidation.isValidKPITGNU()))) {
				if (isLibProject) {
					// Library project
					isError = updateVelratorLbpData(project);
				} else {
					if (projectUtils.isGccToolchain(toolchainId) && !MapFileValidation.isValidKPITGNU()) {
						// Velrator GCC case
						isError = updateVelratorGCCMapData(project);
					} else {
						isError = updateVelratorMapData(project);
					}
				}
			}
			// GCC toolchain
			else if (projectUtils.isGccToolchain(toolchainId) && MapFileValidation.isValidKPITGNU()) {
				// Library projects on GCC, GNU ARM and LLVM are not parsed, so isError stays true
				// for them.
				if (!isLibProject) {
					isError = updateKPITMapData(project);
					LinkerScriptParser linkerScrip = new LinkerScriptParser();
					// Memory regions come from the linker script only for the GNU style
					// toolchains; the Velrator paths leave them unset.
					setMemoryRegions(linkerScrip.buildMemoryRegionList(project));
				}
			}
			// GCC ARM toolchain
			else if (projectUtils.isGnuArmToolchain(toolchainId)) {
				if (!isLibProject) {
					isError = updateGCCARMMapData(project);
					LinkerScriptParser linkerScrip = new LinkerScriptParser();
					setMemoryRegions(linkerScrip.buildMemoryRegionList(project));
				}
			}
			// LLVM toolchain
			else if (projectUtils.isLLVMToolchain(toolchainId) && !isLibProject) {
				isError = updateLLVMMapData(project);
				LinkerScriptParser linkerScrip = new LinkerScriptParser();
				setMemoryRegions(linkerScrip.buildMemoryRegionList(project));
			}
		}
	}

	/**
	 * Return out of range address code
	 *
	 * @return outRangeCode
	 */
	public int getOutRangeCode() {
		return outRangeCode;
	}

	/**
	 * Get toolchain ID
	 *
	 * @return toolchainID
	 */
	public String getToolchainId() {
		return toolchainId;
	}

	/**
	 * Get error status
	 *
	 * @return isError
	 */
	public boolean isError() {
		return isError;
	}

	/**
	 * Should show object and symbol tab
	 *
	 * @return showObjectAndSymbolTabs
	 */
	public boolean showObjectAndSymbolTabs() {
		return showObjectAndSymbolTabs;
	}

	/**
	 * Should show vector tab
	 *
	 * @return showVectorTab
	 */
	public boolean showVectorTab() {
		return showVectorTab;
	}

	/**
	 * Should show Cross Reference tab
	 *
	 * @return showXReferenceTab
	 */
	public boolean showCrossReferenceTab() {
		return showXReferenceTab;
	}

	/**
	 * Get build options
	 *
	 * @return build options
	 */
	public List<String> getBuildOptions() {
		return buildOptions;
	}

	@Override
	public List<ISectionEntry> getSectionEntries() {
		return sectionEntries;
	}

	@Override
	public List<ObjectFileEntry> getObjectEntries() {
		return objectEntries;
	}

	@Override
	public List<SymbolEntry> getSymbolEntries() {
		return symbolEntries;
	}

	public LibraryInfo getLibraryInformation() {
		return libraryInfo;
	}

	@Override
	public List<ModuleEntry> getModuleEntries() {
		return moduleEntries;
	}

	@Override
	public List<VectorEntry> getVectorEntries() {
		return vectorEntries;
	}

	@Override
	public List<CrossReferenceEntry> getCrossReferenceEntries() {
		return crossReferenceEntries;
	}

	public GroupSizeInfo getGroupData() {
		return groupData;
	}

	public RAMROMModel getRamRomUsageData() {
		return ramromData;
	}

	public List<String> getInvalidSections() {
		return invalidSections;
	}

	/**
	 * update velrator data
	 * 
	 * @param project
	 * @return Boolean status
	 */
	private boolean updateVelratorMapData(IProject project) {
		// A null project returns false, meaning no error, although no data is loaded.
		if (project == null)
			return false;
		boolean isError = false;
		// Lists are reset to empty before parsing so a failed parse leaves empty rather than stale
		// data.
		sectionEntries = new ArrayList<>();
		objectEntries = new ArrayList<>();
		symbolEntries = new ArrayList<>();
		vectorEntries = new ArrayList<>();
		groupData = new GroupSizeInfo();
		VelratorMapParser mapUtil = VelratorMapParser.getInstance();
		// The parser reports success, so it is negated to fit this method's error flag.
		isError = !mapUtil.refreshMapData(project, memoryMap);
		if (!isError) {
			sectionEntries = mapUtil.getSectionEntries();
			objectEntries = mapUtil.getObjectEntries();
			symbolEntries = mapUtil.getSymbolEntries();
			groupData = mapUtil.getGroupData();
			invalidSections = mapUtil.getInvalidSections();
			outRangeCode = mapUtil.getOutRangeCode();
			crossReferenceEntries = mapUtil.getCrossReferenceEntries();
			vectorEntries = mapUtil.getVectorEntries();
			ramromData = new RAMROMModel(mapUtil.getSectionMemoryRange(), memoryMap);
			// RAM/ROM usage is calculated only when no section lies outside the memory ranges;
			// otherwise isError stays false and ramromData is left uncalculated.
			if (outRangeCode == 0) {
				isError = ramromData.calculateRAMROMUsage();
			}
			/**
			 * check velrator toolchain to show the detail information region
			 */
			projectUtils = ProjectUtils.getInstance();
			// Tab visibility comes from build options only after a successful usage calculation;
			// otherwise all three flags stay at their earlier values.
			if (!isError && (projectUtils.isVelratorToolchain(toolchainId) || projectUtils.isGccToolchain(toolchainId)
					|| projectUtils.isLLVMToolchain(toolchainId))) {
				showDetailInformationRegion(mapUtil);
			}
		}
		return isError;
	}

	/**
	 * Show detail information region
	 * 
	 * @param mapUtil
	 */
	private void showDetailInformationRegion(VelratorMapParser mapUtil) {
		/**
		 * get build options
		 */
		buildOptions = mapUtil.getBuildOptions();
		/**
		 * initialize visible region
		 */
		showObjectAndSymbolTabs = false;
		// All flags are cleared first so an empty or null option list hides every optional tab.
		showVectorTab = false;
		showXReferenceTab = false;
		if (buildOptions == null || buildOptions.isEmpty()) {
			return;
		}
		// The match needs the exact text "-form=relocate " with a trailing space, ignoring case;
		// when present the vector tab stays hidden.
		boolean hasFormRelocate = buildOptions.stream()
				.anyMatch(anotherString -> "-form=relocate ".equalsIgnoreCase(anotherString));
		/**
		 * get build option
		 */
		for (String option : buildOptions) {
			// Options are lower-cased with a fixed locale so the lower-case patterns match
			// regardless of the user's locale.
			String lowerCaseOpt = option.toLowerCase(Locale.ENGLISH);
			/**
			 * check show build option for Object and Symbol tab
			 */
			if (MEMORY_USAGE_FULL_TABS_BUILD_OPTION_REGEX.matcher(lowerCaseOpt).matches()) {
				// Flags are only ever set to true in this loop, so any one matching option is
				// enough.
				showObjectAndSymbolTabs = true;
			}
			if (MEMORY_USAGE_VECTOR_TAB_BUILD_OPTION_REGEX.matcher(lowerCaseOpt).matches() && !hasFormRelocate) {
				showVectorTab = true;
			}
			/**
			 * check show build option for Cross Reference tab
			 */
			if (MEMORY_USAGE_CROSS_REFERENCE_TAB_BUILD_OPTION_REGEX.matcher(lowerCaseOpt).matches()) {
				showXReferenceTab = true;
			}
		}
	}

	/**
	 * update velrator libray project data
	 * 
	 * @param project
	 * @return Boolean status
	 */
	private boolean updateVelratorLbpData(IProject project) {
		// Starts as error, so a null project returns true here, unlike updateVelratorMapData.
		boolean isError = true;
		if (project != null) {
			// The singleton parser holds the last refreshed data, so its getters are read right
			// after this refresh.
			isError = !VelratorLbpParser.getInstance().refreshLbpData(project);
			if (!isError) {
				// Get library information
				libraryInfo = VelratorLbpParser.getInstance().getLibraryInformation();
				// Get module entries
				moduleEntries = VelratorLbpParser.getInstance().getModuleEntries();
			}
		}
		return isError;
	}

	/**
	 * Update Velrator GCC data
	 * 
	 * @param project
	 * @return Boolean status
	 */
	private boolean updateVelratorGCCMapData(IProject project) {
		return updateKPITMapData(project);
	}

	/**
	 * Update KPIT data
	 * 
	 * @param project
	 * @return Boolean status
	 */
	private boolean updateKPITMapData(IProject project) {
		boolean isError = false;
		Map<String, MemoryRange> sectionMemoryRange = null;
		try {
			KPITGNUMapParser kpitGNUMapParser = KPITGNUMapParser.getInstance();
			// GCC RZ, GNU ARM and plain GCC toolchains all switch the shared KPIT parser into ARM
			// mode; any other toolchain clears that flag.
			boolean isGCCARMToolchain = projectUtils.isGccRzToolchain(toolchainId)
					|| projectUtils.isGnuArmToolchain(toolchainId) || projectUtils.isGccToolchain(toolchainId);
			kpitGNUMapParser.setGCCARMToolchain(isGCCARMToolchain);
			// When refresh fails, no data is copied and isError stays false; only a thrown
			// Throwable sets it.
			if (kpitGNUMapParser.refreshMapData(project, memoryMap)) {
				sectionMemoryRange = kpitGNUMapParser.getSectionMemoryRange();
				sectionEntries = kpitGNUMapParser.getSectionEntries();
				objectEntries = kpitGNUMapParser.getObjectEntries();
				symbolEntries = kpitGNUMapParser.getSymbolEntries();
				invalidSections = kpitGNUMapParser.getInvalidSections();
				outRangeCode = kpitGNUMapParser.getOutRangeCode();
				groupData = kpitGNUMapParser.getGroupData();
				crossReferenceEntries = kpitGNUMapParser.getCrossReferenceEntries();
				// The cross reference tab follows the parsed data here, not build options.
				showXReferenceTab = (crossReferenceEntries != null) && (!crossReferenceEntries.isEmpty());
				// With no section ranges, ramromData is not created and isError stays false.
				if (sectionMemoryRange != null && sectionMemoryRange.size() > 0) {
					ramromData = new RAMROMModel(sectionMemoryRange, memoryMap);
					isError = ramromData.calculateRAMROMUsage();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			isError = true;
		}
		// Set even after a failure, so these tabs always show for this toolchain.
		showObjectAndSymbolTabs = true;
		return isError;
	}

	/**
	 * Update GCC ARM data
	 * 
	 * @param project
	 * @return Boolean status
	 */
	private boolean updateGCCARMMapData(IProject project) {
		boolean isError = false;
		Map<String, MemoryRange> sectionMemoryRange = null;
		boolean alreadyHasMemoryArea;
		try {
			GCCARMMapParser gccARMMapParser = GCCARMMapParser.getInstance();
			// Without a memory map the parser is refreshed from the project alone.
			if (memoryMap != null) {
				alreadyHasMemoryArea = gccARMMapParser.refreshMapData(project, memoryMap);
			} else {
				alreadyHasMemoryArea = gccARMMapParser.refreshMapData(project);
			}
			if (alreadyHasMemoryArea) {
				sectionMemoryRange = gccARMMapParser.getSectionMemoryRange();
				crossReferenceEntries = gccARMMapParser.getCrossReferenceEntries();
				showXReferenceTab = (crossReferenceEntries != null) && (!crossReferenceEntries.isEmpty());
				outRangeCode = gccARMMapParser.getOutRangeCode();
				invalidSections = gccARMMapParser.getInvalidSections();
				// Section entries are read only when section ranges exist; otherwise
				// sectionEntries stays as before, still null on first load.
				if (sectionMemoryRange != null && sectionMemoryRange.size() > 0) {
					sectionEntries = gccARMMapParser.getSectionEntries();
					ramromData = new RAMROMModel(sectionMemoryRange, memoryMap);
					isError = ramromData.calculateRAMROMUsage();
				}
				objectEntries = gccARMMapParser.getObjectEntries();
				symbolEntries = gccARMMapParser.getSymbolEntries();
				groupData = gccARMMapParser.getGroupData();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			isError = true;
		}
		showObjectAndSymbolTabs = true;
		return isError;
	}

	/**
	 * Update LLVM data
	 * 
	 * @param project
	 * @return Boolean status
	 */
	private boolean updateLLVMMapData(IProject project) {
		boolean isErr = false;
		Map<String, MemoryRange> sectionMemoryRange = null;
		boolean alreadyHasMemoryArea;
		try {
			LLVMMapParser llvmMapParser = LLVMMapParser.getInstance();
			// memoryMap may be null here, since LLVM projects bypass the MCU check.
			alreadyHasMemoryArea = llvmMapParser.refreshMapData(project, memoryMap);
			if (alreadyHasMemoryArea) {
				sectionMemoryRange = llvmMapParser.getSectionMemoryRange();
				sectionEntries = llvmMapParser.getSectionEntries();
				objectEntries = llvmMapParser.getObjectEntries();
				symbolEntries = llvmMapParser.getSymbolEntries();
				groupData = llvmMapParser.getGroupData();
				crossReferenceEntries = llvmMapParser.getCrossReferenceEntries();
				showXReferenceTab = (crossReferenceEntries != null) && (!crossReferenceEntries.isEmpty());
				invalidSections = llvmMapParser.getInvalidSections();
				if (sectionMemoryRange != null && sectionMemoryRange.size() > 0) {
					ramromData = new RAMROMModel(sectionMemoryRange, memoryMap);
					isErr = ramromData.calculateRAMROMUsage();
				}
			}
		} catch (Exception e) {
			ILog.of(MapFileReadInfo.class).error("Error updating LLVM map data", e);
			isErr = true;
		}
		showObjectAndSymbolTabs = true;
		return isErr;
	}

	/**
	 * Get MCU Information by device name
	 * 
	 * @param deviceName
	 * @param project
	 * @return Boolean status
	 */
	private boolean getMCUInfo(String deviceName, IProject project) {
		boolean result = false;
		// An empty or null device name leaves memoryMap unset and returns false.
		if (deviceName == null || deviceName.isEmpty()) {
			return result;
		}
		try {
			memoryMap = MemoryMapManager.getDefault().getMapForDevice(deviceName);
			if (memoryMap != null) {
				result = true;
			}
		} catch (Exception e) {
			ILog.of(MapFileReadInfo.class).error("Error getting MCU info", e);
		}

		return result;
	}

	@Override
	public String getShortToolchainId() {
		return this.shortToolchainId;
	}

}
