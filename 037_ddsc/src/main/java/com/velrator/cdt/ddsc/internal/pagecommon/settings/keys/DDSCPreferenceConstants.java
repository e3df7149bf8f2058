/*
 * Holds the keys for DDSC preferences: the preference node names, the keys stored under those
 * nodes, and two environment variable names.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.settings.keys;

/**
 * Constant definitions for DDSC workspace and project preferences.
 */
public class DDSCPreferenceConstants {

	/**********************************************************************************************/
	// Preference node keys
	public static final String DDSC_PROJECT_PREFERENCES_ID = "com.velrator.cdt.ddsc.ddsccore";
	/**
	 * This is the same node name as the project id, so project and workspace values are kept apart
	 * only by the scope used to look them up.
	 */
	public static final String DDSC_WORKSPACE_PREFERENCES_ID = "com.velrator.cdt.ddsc.ddsccore";

	/**********************************************************************************************/
	// Preference file keys
	public final static String PREFERENCE_KEY_LICENSE_SELECTED = "LicenseFile";	//$NON-NLS-1$
	/**
	 * These keys are names inside a preference node, so renaming one makes values already saved
	 * under the old name unreachable.
	 */
	public final static String PREFERENCE_KEY_KEEP_FILES_DECRYPTED = "KeepFile";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_LICENSE_MRU = "LicenseFileMRU";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_CONFIGURATOR_DISABLE_SUMMARY_PAGE_BROWSER = "DisableDDSCSummaryPageBrowser";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_SHOW_DEPRECATED_MODULES = "ShowDeprecatedModules";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_MODULE_DEVELOPER_MODE = "ModuleDeveloperMode";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_GENERATE_IAR_BUILD_IPCF = "GenerateIARBuildIpcf";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_SUPPRESS_BUILD_WARNINGS_FSP_COMPANIONS = "SuppressBuildWarningsFSPCompanions";	//$NON-NLS-1$
	/**
	 * These two constants are environment variable names, not preference keys, even though they
	 * sit with the preference keys.
	 */
	public static final String ENVIRONMENT_VAR_AMS_SECUREBUILD_LICENSEPATH = "AMS_LICENSE_PATH"; //$NON-NLS-1$
	public static final String ENVIRONMENT_VAR_AMS_SECUREBUILD_KEEPFILE = "AMS_KEEP_FILE";	//$NON-NLS-1$
	public final static String PREFERENCE_KEY_DONT_UPGRADE_SSP_DECISION = "DontUpgradeSSPVersion";	//$NON-NLS-1$
}
