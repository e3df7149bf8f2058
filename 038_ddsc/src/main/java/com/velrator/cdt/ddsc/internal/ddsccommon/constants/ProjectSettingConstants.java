/*
 * Names the keys of project-setting maps, plus several fixed values stored under them, all as
 * string constants with no behaviour. Keys come in two spellings: plain words such as
 * "projectName" and words wrapped in '#' such as "#Board#". The delimiters and the case are part
 * of the key text, so "Board" and "#Board#" are different keys.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.constants;

public class ProjectSettingConstants {

    public static final String KEY_PROJECT_NAME = "projectName";//$NON-NLS-1$
    public static final String KEY_PROJECT_NAME_BASE = "baseName";//$NON-NLS-1$
    public static final String KEY_PROJECT_NAME_BASE_UPPER = "baseNameUpper";//$NON-NLS-1$
    public static final String KEY_PROJECT_NAME_BASE_LOWER = "baseNameLower";//$NON-NLS-1$
    /**
     * KEY_PROJECT_PATH ("location") and KEY_PROJECT_PATH_URI ("locationURI") are separate keys. A
     * location stored under one is not found under the other.
     */
    public static final String KEY_PROJECT_PATH = "location";//$NON-NLS-1$
    public static final String KEY_BUILD_PATH = "buildPath";//$NON-NLS-1$
    public static final String KEY_BOARD = "#Board#";//$NON-NLS-1$
    public static final String KEY_CPU = "CPU";//$NON-NLS-1$
    public static final String KEY_CORE = "Core";//$NON-NLS-1$
    public static final String KEY_SELECTED_TARGET_SHORTNAME = "#TargetName#";//$NON-NLS-1$
    public static final String KEY_SELECTED_TARGET_ARCHITECTURE = "#TargetARCHITECTURE#";//$NON-NLS-1$
    public static final String KEY_SELECTED_DEVICE_COMMAND = "#DeviceCommand#";//$NON-NLS-1$
    public static final String KEY_RTOS = "#RTOS#";//$NON-NLS-1$
    public static final String KEY_SELECTED_PIN_CONFIGURATION = "#pinconfiguration#";//$NON-NLS-1$
    public static final String KEY_SELECTED_FSP_VERSION = "#FSPVersion#";//$NON-NLS-1$
    public static final String KEY_DEFAULT_LINKER_SCRIPT = "#DefaultLinkerScript#";//$NON-NLS-1$
    public static final String KEY_DEFAULT_LINKER_OPTIONS_FILE = "#DefaultLinkerOptionsFile#";//$NON-NLS-1$
    public static final String KEY_CONFIGURATION_FRAGMENTS = "#ConfigurationFragments#";//$NON-NLS-1$
    public static final String KEY_SELECTED_TC = "#SELECTED_TOOLCHAIN#";//$NON-NLS-1$
    public static final String KEY_TC_VERSION = "#ToolchainVersion#";//$NON-NLS-1$
    public static final String KEY_IS_CPP_PROJECT = "#isCppProject#";//$NON-NLS-1$
    public static final String KEY_TRUSTZONE_SECTYPE = "#TrustZoneSecurity#";//$NON-NLS-1$
    public static final String KEY_DEBUGGER = "#Debugger#";//$NON-NLS-1$
    public static final String KEY_TOOLCHAIN_NAME = "ToolchainType";//$NON-NLS-1$
    public static final String KEY_ENDIAN = "#Endian#";//$NON-NLS-1$
    /**
     * These are value strings, not keys, kept with exact case and hyphen. For example,
     * "little-endian".equals(LITTLE_ENDIAN) is false.
     */
    public static final String LITTLE_ENDIAN = "Little-endian";//$NON-NLS-1$
    public static final String BIG_ENDIAN = "Big-endian";//$NON-NLS-1$
    public static final String KEY_TARGET_PIN_COUNT = "pincount";//$NON-NLS-1$
    public static final String KEY_CPU_TYPE = "CPUType";//$NON-NLS-1$
    public static final String KEY_RTOS_OBJECT = "#RTOS_OBJ#";//$NON-NLS-1$
    public static final String KEY_PROJECT_PATH_URI = "locationURI";//$NON-NLS-1$
    /**
     * This has the same text as NONE below, so an equals check against either one matches the
     * other.
     */
    public static final String KEY_RTOS_NONE = "None";//$NON-NLS-1$
    public static final String KEY_BSP_KEY = "#BSPKey#";//$NON-NLS-1$
    public static final String KEY_CPUOPTION_INSTRUCTION_SET = "InstructionSet";//$NON-NLS-1$
    public static final String KEY_CPUOPTION_TARGET_FPU = "Target FPU";//$NON-NLS-1$
    public static final String KEY_CPUOPTION_FLOATINGPOINT_ABI = "FloatingPointABI";//$NON-NLS-1$
    public static final String KEY_CPUOPTION_INTER_WORKING = "#INTER_WORKING#";//$NON-NLS-1$
    /**
     * These three are values, not keys, and keep the case shown: lower-case "vfp" but capitalised
     * "Thumb" and "Soft".
     */
    public static final String KEY_CPUOPTION_TARGET_FPU_VFP = "vfp";//$NON-NLS-1$
    public static final String KEY_CPUOPTION_INSTRUCTION_SET_THUMB = "Thumb";//$NON-NLS-1$
    public static final String KEY_CPUOPTION_FLOATINGPOINT_ABI_SOFT = "Soft";//$NON-NLS-1$
    public static final String KEY_CONFIGURATION = "#CONFIGURATION#";//$NON-NLS-1$
    public static final String KEY_IS_LIBRARY_PROJECT = "isLibraryProject";//$NON-NLS-1$
    public static final String KEY_FPU_TYPE = "FpuType";//$NON-NLS-1$
    public static final String KEY_DSP_TYPE = "DspType";//$NON-NLS-1$
    public static final String KEY_PREDEFINED_PROJECT_TEMPLATE = "#PredefinedProjectTemplate#";//$NON-NLS-1$
    public static final String KEY_USE_DDSC_FORMATTER = "#UseDDSCFormatter#";//$NON-NLS-1$
    public static final String KEY_AVAILABLE_DDSC_COMPONENT_LIST = "#AvailableDDSCComponents#";//$NON-NLS-1$
    public static final String KEY_AVAILABLE_DDSC_COMPONENT_SELECTION_LIST = "#AvailableDDSCComponentSelections#";//$NON-NLS-1$
    /**
     * The security-mode values are upper-case words. KEY_TZ_MODE_NONE ("NONE") differs in case
     * from NONE and KEY_RTOS_NONE ("None"), so equals between them is false.
     */
    public static final String KEY_TZ_MODE_SECURE = "SECURE";//$NON-NLS-1$
    public static final String KEY_TZ_MODE_NONSECURE = "NONSECURE";//$NON-NLS-1$
    public static final String KEY_TZ_MODE_FLAT = "FLAT";//$NON-NLS-1$
    public static final String KEY_TZ_MODE_NONE = "NONE";//$NON-NLS-1$
    /**
     * The secure-reference flags use two independent keys rather than one mode value, so a
     * settings map can hold both flags, either one, or neither.
     */
    public static final String KEY_SECURE_PROJECT = "secureProjectName";//$NON-NLS-1$
    public static final String KEY_SECURE_BUNDLE_LOCATION = "secureBundleLocation";//$NON-NLS-1$
    public static final String KEY_SECURE_BUNDLE_VARIABLE_LOCATION = "secureBundleVariableLocation";//$NON-NLS-1$
    public static final String KEY_SECURE_REF_IS_PROJECT = "secureRefIsProject";//$NON-NLS-1$
    public static final String KEY_SECURE_REF_IS_BUNDLE = "secureRefIsBundle";//$NON-NLS-1$
    public static final String KEY_IDE_PROJECT_TYPE = "ideProjectType";//$NON-NLS-1$

    public static final String EMPTY_STRING = "";//$NON-NLS-1$
    public static final String NONE = "None";//$NON-NLS-1$

    /**
     * A symbol name rather than a settings key. Its case and underscore are part of the symbol
     * text.
     */
    public static final String ENTRY_SYMBOL_RESET_HANDLER = "Reset_Handler";//$NON-NLS-1$

    /**
     * A command-line flag, stored with its leading double dash.
     */
    public static final String FIX_SEGMENTS_GDB_FLAG = "--fix-segments";//$NON-NLS-1$

    /**
     * A plain-word key like the project-name keys at the top, with no '#' delimiters.
     */
    public static final String KEY_SUB_CORE_SECURE_START_STATE = "subCoreSecureStartState";//$NON-NLS-1$
}
