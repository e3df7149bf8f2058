/*
 * Holds preference qualifier IDs, preference key names, two environment variable names and a None
 * word as public string constants that callers read directly.
 */
package com.velrator.cdt.synergy.pagecommon.settings.keys;

public class SynergyPreferenceConstants {

	public static final String SYNERGY_PROJECT_PREFERENCES_ID = "com.velrator.cdt.synergy.synergycore"; //$NON-NLS-1$
	public static final String SYNERGY_WORKSPACE_PREFERENCES_ID = "com.velrator.cdt.synergy.synergycore"; //$NON-NLS-1$

	/**
	 * Preference keys are plain words without '#' delimiters, unlike many project keys in
	 * ProjectSettingConstants.
	 */
	public static final String PREFERENCE_KEY_CONFIGURATOR_DISABLE_SUMMARY_PAGE_BROWSER = "DisableSynergySummaryPageBrowser"; //$NON-NLS-1$
	
	public static final String PREFERENCE_KEY_SHOW_DEPRECATED_MODULES = "ShowDeprecatedModules"; //$NON-NLS-1$
	
	public static final String PREFERENCE_KEY_MODULE_DEVELOPER_MODE = "ModuleDeveloperMode"; //$NON-NLS-1$
	
	/**
	 * Environment variable names rather than preference keys.
	 */
	public static final String ENVIRONMENT_VAR_AMS_SECUREBUILD_LICENSEPATH = "AMS_LICENSE_PATH"; //$NON-NLS-1$
	public static final String ENVIRONMENT_VAR_AMS_SECUREBUILD_KEEPFILE    = "AMS_KEEP_FILE";    //$NON-NLS-1$
	
	public static final String PREFERENCE_KEY_DONT_UPGRADE_SSP_DECISION = "DontUpgradeSSPVersion"; //$NON-NLS-1$

	public static final String None = "None";
}
