package com.velrator.cdt.ddsc.ddsccommon.constants;

public interface IProjectSettingConstantsApi {
	/**
	 * Values wrapped in '#' are placeholder keys, while the plain ones are stored as ordinary
	 * property names.
	 */
	public static final String KEY_SELECTED_TARGET_SHORTNAME ="#TargetName#";
	public static final String ENTRY_SYMBOL_RESET_HANDLER = "Reset_Handler";

	public static final String KEY_SELECTED_TC ="#SELECTED_TOOLCHAIN#";
	public static final String KEY_DEBUGGER ="#Debugger#";
	public static final String KEY_TC_VERSION ="#ToolchainVersion#";

	public static final String KEY_TOOLCHAIN_NAME ="ToolchainType";
	public static final String KEY_PROJECT_NAME = "projectName";
	public static final String KEY_PROJECT_NAME_BASE = "baseName";
	public static final String KEY_PROJECT_NAME_BASE_UPPER = "baseNameUpper";
	public static final String KEY_PROJECT_NAME_BASE_LOWER = "baseNameLower";
	public static final String KEY_PROJECT_PATH = "location";
	public static final String KEY_PROJECT_PATH_URI ="locationURI";

	/**
	 * The spelling of these three keys must match the example project XML, so renaming the string
	 * breaks the lookup.
	 */
	public static final String KEY_PREDEFINED_PROJECT_TEMPLATE="#PredefinedProjectTemplate#"; //as defined in example project XML
	public static final String KEY_USE_DDSC_FORMATTER ="#UseDDSCFormatter#"; //as defined in example project XML (property SetFormatterToDDSCFormatter)
	public static final String KEY_IS_CPP_PROJECT ="#isCppProject#"; // true for cpp projects

	public static final String KEY_IS_LIBRARY_PROJECT="isLibraryProject";
	public static final String KEY_SELECTED_FSP_VERSION = "#FSPVersion#";

	public static final String KEY_BOARD ="#Board#";
	public static final String KEY_BSP_KEY ="#BSPKey#";

	// specify informations about the device
	public static final String KEY_CPU ="CPU";
	public static final String KEY_CPU_TYPE ="CPUType";
	public static final String KEY_TARGET_PIN_COUNT ="pincount";

	/**
	 * For Arm architectures this holds the board short name rather than a device part number.
	 */
	public static final String KEY_SELECTED_DEVICE_COMMAND ="#DeviceCommand#"; //a name for qualifying a target device, in case of Arm arch. it is the BoardShortName

	public static final String KEY_SELECTED_TARGET_ARCHITECTURE ="#TargetARCHITECTURE#"; //Arm v7M, v8M, ...

	public static final String KEY_RTOS ="#RTOS#"; //Selected RTOS, if any
	/**
	 * The value is expected to be one of the KEY_TZ_MODE_* strings below.
	 */
	public static final String KEY_TRUSTZONE_SECTYPE ="#TrustZoneSecurity#"; //TZ : secure, nonsecure, flat

	public static final String KEY_TZ_MODE_FLAT="FLAT";
	public static final String KEY_TZ_MODE_NONSECURE="NONSECURE";
	public static final String KEY_TZ_MODE_SECURE="SECURE";

	/**
	 * Used when TrustZone does not apply at all, which is different from FLAT.
	 */
	public static final String KEY_TZ_MODE_NONE="NONE";

	public static final String KEY_CORE ="Core"; //ID of the core

	/**
	 * Holds several RTOS objects in a single comma-separated string, not a list.
	 */
	public static final String KEY_RTOS_OBJ ="#RTOS_OBJ#"; //RTOS objects as comma separated list

	public static final String KEY_SUB_CORE_SECURE_START_STATE ="subCoreSecureStartState";
	public static final String KEY_IDE_PROJECT_TYPE ="ideProjectType";

	public static final String KEY_SECURE_BUNDLE_LOCATION ="secureBundleLocation";
	public static final String KEY_BOARDNAME ="BoardName";

}
