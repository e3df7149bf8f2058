/*
 * Holds fixed strings for project generation as public static fields: page and preference IDs, the
 * names of keys stored during project creation and content copy, values some of those keys take,
 * and toolchain IDs with their debugger prefixes. Nothing is computed, and callers read the fields
 * directly, so changing a string changes every key written or looked up with it. Some keys are
 * plain words and others are wrapped in '#' characters; the exact text, '#' included, is the key.
 */
package com.velrator.cdt.synergy.pagecommon.settings.keys;

public class ProjectSettingConstants {
	
	/**
	 * The preferences ID below begins with this same string and adds one more dotted segment.
	 */
	public static final String PROJGEN_SYNERGY_PAGEID = "com.velrator.cdt.synergy"; //$NON-NLS-1$
	
	/**
	 * Same string as SynergyPreferenceConstants.SYNERGY_PROJECT_PREFERENCES_ID, so both name one
	 * preference qualifier.
	 */
	public static final String SYNERGY_PROJECT_PREFERENCES_ID = "com.velrator.cdt.synergy.synergycore";  //$NON-NLS-1$


	
	//=========================== Project Configuration Keys	===================================
    //
	// KEYS USED DURING PROJECT CREATION
	//
	
	public static final  String KEY_PROJECT_NAME							= "projectName"; //$NON-NLS-1$
	/**
	 * The base name has three keys: the name as given, its upper-case form and its lower-case
	 * form.
	 */
	public static final  String KEY_PROJECT_NAME_BASE						= "baseName"; //$NON-NLS-1$
	public static final  String KEY_PROJECT_NAME_BASE_UPPER					= "baseNameUpper"; //$NON-NLS-1$
	public static final  String KEY_PROJECT_NAME_BASE_LOWER					= "baseNameLower"; //$NON-NLS-1$
	public static final  String KEY_PROJECT_PATH							= "location"; //$NON-NLS-1$
	public static final  String KEY_CPU										= "CPU"; //$NON-NLS-1$
	/**
	 * The '#' delimiters are part of the key, so a lookup by the bare word would not match it.
	 */
	public static final  String KEY_SELECTED_TC								= "#SELECTED_TOOLCHAIN#"; //$NON-NLS-1$
	public static final  String KEY_TOOLCHAIN_NAME							= "ToolchainType"; //$NON-NLS-1$
	public static final  String KEY_TC_VERSION								= "TC_VERSION"; //$NON-NLS-1$
	public static final  String KEY_ENDIAN									= "#Endian#"; //$NON-NLS-1$
	/**
	 * LITTLE_ENDIAN and BIG_ENDIAN are the two endian values defined in this class; note they lack
	 * the KEY_ prefix their neighbours use.
	 */
	public static final  String LITTLE_ENDIAN								= "Little-endian"; //$NON-NLS-1$
	public static final  String BIG_ENDIAN									= "Big-endian"; //$NON-NLS-1$
	public static final  String KEY_TARGET_PIN_COUNT						= "pincount"; //$NON-NLS-1$
	public static final  String KEY_CPU_TYPE								= "CPUType"; //$NON-NLS-1$
	public static final  String KEY_DEVICE									= "#Device#"; //$NON-NLS-1$
	public static final  String KEY_PROJECT_PATH_URI						= "locationURI";    //$NON-NLS-1$
	public static final  String KEY_RTOS									= "#RTOS#"; //$NON-NLS-1$
	/**
	 * Holds the same text as NONE below, so an RTOS value compares equal to either constant.
	 */
	public static final  String KEY_RTOS_NONE								= "None"; //$NON-NLS-1$
	public static final  String KEY_BOARD									= "#Board#"; //$NON-NLS-1$
	public static final  String KEY_BSP_KEY									= "#BSPKey#"; //$NON-NLS-1$
	public static final  String KEY_CPUOPTION_INSTRUCTION_SET				= "InstructionSet"; //$NON-NLS-1$
	public static final  String KEY_CPUOPTION_TARGET_FPU					= "Target FPU"; //$NON-NLS-1$
	public static final  String KEY_CPUOPTION_FLOATINGPOINT_ABI				= "FloatingPointABI"; //$NON-NLS-1$
	public static final  String KEY_CPUOPTION_INTER_WORKING					= "#INTER_WORKING#"; //$NON-NLS-1$
	/**
	 * Only one value is defined here for each of the FPU, instruction-set and floating-point ABI
	 * keys: vfp, Thumb and Soft.
	 */
	public static final  String KEY_CPUOPTION_TARGET_FPU_VFP				= "vfp"; //$NON-NLS-1$
	public static final String KEY_CPUOPTION_INSTRUCTION_SET_THUMB			= "Thumb";
	public static final String KEY_CPUOPTION_FLOATINGPOINT_ABI_SOFT			= "Soft";

	//
	// KEYS USED DURING CONTENT COPY
	//
	public static final String KEY_SELECTED_TARGET_SHORTNAME				= "#TargetName#"; //$NON-NLS-1$
	public static final String KEY_SELECTED_TARGET_ARCHITECTURE				= "#TargetARCHITECTURE#"; //$NON-NLS-1$
	public static final String KEY_SELECTED_DEVICE_COMMAND					= "#DeviceCommand#"; //$NON-NLS-1$
	public static final String KEY_DEFAULT_LINKER_SCRIPT					= "#DefaultLinkerScript#"; //$NON-NLS-1$
	public static final String KEY_CONFIGURATION_FRAGMENTS            		= "#ConfigurationFragments#"; //$NON-NLS-1$
	public static final String KEY_CONFIGURATION							= "#CONFIGURATION#"; //$NON-NLS-1$
	/**
	 * These flag keys and the FPU type key have no '#' delimiters, unlike the other keys in this
	 * group.
	 */
	public static final String KEY_IS_CPP_PROJECT	                        = "isCppProject"; //$NON-NLS-1$
	public static final String KEY_IS_LIBRARY_PROJECT						= "isLibraryProject"; //$NON-NLS-1$
	public static final String KEY_FPU_TYPE									= "FpuType"; //$NON-NLS-1$
	public static final String KEY_PREDEFINED_PROJECT_TEMPLATE				= "#PredefinedProjectTemplate#"; //$NON-NLS-1$
	public static final String KEY_USE_SYNERGY_FORMATTER					= "#UseSynergyFormatter#"; //$NON-NLS-1$
	public static final String KEY_AVAILABLE_SYNERGY_COMPONENT_LIST			= "#AvailableSynergyComponents#"; //$NON-NLS-1$
	/**
	 * Kept apart from the component list key above, which names the available components rather
	 * than their selections.
	 */
	public static final String KEY_AVAILABLE_SYNERGY_COMPONENT_SELECTION_LIST = "#AvailableSynergyComponentSelections#";
	public static final String KEY_SELECTED_PIN_CONFIGURATION				= "#pinconfiguration#"; //$NON-NLS-1$
    public static final String KEY_SELECTED_SSP_VERSION                     = "#SSPVersion#";

	
	//
	// CONSTANTS
	//
	
	// Selected toolchain Key Values
	public static final String  GCCARM_TOOLCHAIN_ID							= "gcc-arm-embedded"; //$NON-NLS-1$
	/**
	 * Each toolchain ID is paired with a debugger prefix; the gcc and ARM6 entries share one
	 * prefix string, while the IARSC32 entry has its own.
	 */
	public static final String  GCCARM_TOOLCHAIN_DEBUGGER_PREFIX			= "com.velrator.hardwaredebug.rz"; //$NON-NLS-1$
	public static final String  IARSC32_TOOLCHAIN							= "IAR ARM Toolchain"; //$NON-NLS-1$
	public static final String  IARSC32_TOOLCHAIN_DEBUGGER_PREFIX			= "com.velrator.hardwaredebug.iar"; //$NON-NLS-1$
	public static final String  ARM6_TOOLCHAIN_ID							= "ARM Compiler"; //$NON-NLS-1$
	public static final String  ARM6_TOOLCHAIN_DEBUGGER_PREFIX				= "com.velrator.hardwaredebug.rz"; //$NON-NLS-1$
	
	// General constants used within Synergy Code generator Module
	public static final String EMPTY_STRING									= ""; //$NON-NLS-1$
	public static final String NONE 										= "None"; //$NON-NLS-1$
	/**
	 * Symbol and macro names are plain text and must match their uses exactly, underscores
	 * included.
	 */
	public static final String ENTRY_SYMBOL_RESET_HANDLER					= "Reset_Handler"; //$NON-NLS-1$
	public static final String SYNERGY_MACRO_DEFINE							= "_VELRATOR_SYNERGY_"; //$NON-NLS-1$
}
