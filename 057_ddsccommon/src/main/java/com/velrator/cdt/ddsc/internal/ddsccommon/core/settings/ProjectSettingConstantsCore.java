package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

/**
 * String keys and fixed values for the project settings map. Keys wrapped in '#' and plain keys
 * share the same map.
 */
public class ProjectSettingConstantsCore {
	//project info
	public static final String KEY_PROJECT_NAME = "projectName";
    public static final String KEY_PROJECT_NAME_BASE  = "baseName";
    public static final String KEY_PROJECT_NAME_BASE_UPPER  = "baseNameUpper";
    public static final String KEY_PROJECT_NAME_BASE_LOWER  = "baseNameLower";
    public static final String KEY_PROJECT_PATH = "location";
    public static final String KEY_BUILD_PATH = "buildPath";
	//Device info
	public static final String KEY_BOARD = "#Board#";
	public static final String KEY_CPU = "CPU";
	public static final String KEY_CORE = "Core";
	public static final String KEY_SELECTED_TARGET_SHORTNAME = "#TargetName#";
	public static final String KEY_SELECTED_TARGET_ARCHITECTURE = "#TargetARCHITECTURE#";
	public static final String KEY_SELECTED_DEVICE_COMMAND = "#DeviceCommand#";
    public static final String KEY_RTOS = "#RTOS#";
    public static final String KEY_SELECTED_PIN_CONFIGURATION = "#pinconfiguration#";
    public static final String KEY_SELECTED_FSP_VERSION = "#FSPVersion#";
	public static final String KEY_DEFAULT_LINKER_SCRIPT = "#DefaultLinkerScript#";
	public static final String KEY_DEFAULT_LINKER_OPTIONS_FILE = "#DefaultLinkerOptionsFile#";
	public static final String KEY_CONFIGURATION_FRAGMENTS = "#ConfigurationFragments#";
	public static final String KEY_SELECTED_TC = "#SELECTED_TOOLCHAIN#";
	public static final String KEY_TC_VERSION = "#ToolchainVersion#";
	public static final String KEY_IS_CPP_PROJECT = "#isCppProject#";
	public static final String KEY_TRUSTZONE_SECTYPE = "#TrustZoneSecurity#";
	public static final String KEY_DEBUGGER = "#Debugger#";
	public static final String KEY_BOARDNAME  = "BoardName";
	public static final String KEY_TOOLCHAIN_NAME  = "ToolchainType";
	public static final String KEY_ENDIAN = "#Endian#";
	public static final String LITTLE_ENDIAN = "Little-endian";
	public static final String BIG_ENDIAN = "Big-endian";
	public static final String KEY_TARGET_PIN_COUNT = "pincount"; //$NON-NLS-1$
	public static final String KEY_CPU_TYPE = "CPUType";
	public static final String KEY_RTOS_OBJECT = "#RTOS_OBJ#";
	public static final String KEY_PROJECT_PATH_URI = "locationURI";
	/**
	 * This has the same value as NONE, so comparing a setting against either constant gives the
	 * same result.
	 */
	public static final String KEY_RTOS_NONE = "None";
	public static final String KEY_BSP_KEY = "#BSPKey#";
	//RZ Configuration
	public static final String KEY_CPUOPTION_INSTRUCTION_SET = "InstructionSet";
	public static final String KEY_CPUOPTION_TARGET_FPU = "Target FPU";
	public static final String KEY_CPUOPTION_FLOATINGPOINT_ABI = "FloatingPointABI";
	public static final String KEY_CPUOPTION_INTER_WORKING = "#INTER_WORKING#";
	public static final String KEY_CPUOPTION_TARGET_FPU_VFP = "vfp";
	public static final String KEY_CPUOPTION_INSTRUCTION_SET_THUMB = "Thumb";
	public static final String KEY_CPUOPTION_FLOATINGPOINT_ABI_SOFT = "Soft";
	public static final String KEY_CONFIGURATION = "#CONFIGURATION#";
	public static final String KEY_IS_LIBRARY_PROJECT = "isLibraryProject";
	public static final String KEY_FPU_TYPE = "FpuType";
	public static final String KEY_DSP_TYPE = "DspType";
	public static final String KEY_PREDEFINED_PROJECT_TEMPLATE = "#PredefinedProjectTemplate#";
	public static final String KEY_USE_DDSC_FORMATTER = "#UseDDSCFormatter#";
	public static final String KEY_AVAILABLE_DDSC_COMPONENT_LIST = "#AvailableDDSCComponents#";
	public static final String KEY_AVAILABLE_DDSC_COMPONENT_SELECTION_LIST = "#AvailableDDSCComponentSelections#";
	//possible values for the TZ_NSC property
	public static final String KEY_TZ_MODE_SECURE	 = "SECURE";
	public static final String KEY_TZ_MODE_NONSECURE = "NONSECURE";
	public static final String KEY_TZ_MODE_FLAT      = "FLAT";
	public static final String KEY_TZ_MODE_NONE      = "NONE";

    /**
     * The project defines the value of this key as the name of its main associated project. For secure projects this is the non-secure
     * project. For non-secure projects this is the secure project. For all other projects this settings key should not exist or have an
     * empty value
     */
    public static final String KEY_SECURE_PROJECT = "secureProjectName";

    /**
     * The secure project of a non-secure project and the non-secure project of a secure project define this as the full URI path to the
     * bundle zip file that will be the main export asset for their security partner
     */
    public static final String KEY_SECURE_BUNDLE_LOCATION = "secureBundleLocation";

    /**
     * A flat representation of the virtual folder that is a secure or non-secure project's secure reference. For a secure project this is
     * the non-secure project. For a non-secure project this is the bundle exported by the secure project. For a folder the reference may
     * be an exported file.
     *
     * <ul>
     * <li>'Project:NonSecurePipe'
     * <li>'Bundle:/path/to/secure_bundle.zip'
     * <li>'File:/path/to/secure_bundle.zip'
     * </ul>
     */
    public static final String KEY_SECURE_BUNDLE_VARIABLE_LOCATION = "secureBundleVariableLocation";

    /**
     * Signifies that the secure reference variable {@link #KEY_SECURE_BUNDLE_VARIABLE_LOCATION} contains the secure partner project exists
     * as the value of {@link #KEY_SECURE_PROJECT}.
     */
    public static final String KEY_SECURE_REF_IS_PROJECT = "secureRefIsProject";

    /**
     * Signifies that the secure reference variable {@link #KEY_SECURE_BUNDLE_VARIABLE_LOCATION}refers to a bundle accessible secure path
     * specified by {@link #KEY_SECURE_BUNDLE_LOCATION}.
     */
    public static final String KEY_SECURE_REF_IS_BUNDLE = "secureRefIsBundle";

    /**
     * The key for the project type, {@value}
     */
    public static final String KEY_IDE_PROJECT_TYPE = "ideProjectType";

    /**
     * Represents the String constant "", {@value}
     */
    public static final String EMPTY_STRING = "";

    /**
     * Represents the String constant "None", {@value}
     */
    public static final String NONE = "None";

	/**
	 * Constants holder; only subclasses may instantiate it.
	 */
	protected ProjectSettingConstantsCore() {
		// Protected so that ProjectSettingConstants can extend this class.
		super();
	}

	   public static final String ENTRY_SYMBOL_RESET_HANDLER = "Reset_Handler"; //$NON-NLS-1$

	    /**
	     * Flag passed to GDB to fix segments, {@value}
	     */
	    public static final String FIX_SEGMENTS_GDB_FLAG = "--fix-segments"; //$NON-NLS-1$

	    /**
	     * Key to store the secure start state of the sub core as option.
	     */
	    public static final String KEY_SUB_CORE_SECURE_START_STATE = "subCoreSecureStartState"; //$NON-NLS-1$

	    /**
	     * Name of the symbol for the start of the CPU1 secure flash region.
	     */
	    public static final String FLASH_CPU1_S_START = "FLASH_CPU1_S_START";
}
