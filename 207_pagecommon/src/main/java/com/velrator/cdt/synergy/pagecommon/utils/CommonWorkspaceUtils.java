/*
 * Reads and writes boolean workspace options for the synergycore preference node, converting each
 * to and from text through CommonPreferencesUtils. The keep-decrypted getter returns a fixed
 * false, and its setter stores nothing.
 */
package com.velrator.cdt.synergy.pagecommon.utils;

public class CommonWorkspaceUtils {

	private static boolean fInitialized = false;

	public static boolean getSynergyKeepDecryptedOption() {
		return false;
	}

	public static void setSynergyKeepDecryptedOption(boolean bKeepDecrypted) {
	}

	public static boolean getSynergyDisableSummaryPageBrowserOption() {
		String disableSummaryPageBrowser = CommonPreferencesUtils
				.getWorkspacePreference("com.velrator.cdt.synergy.synergycore", "DisableSynergySummaryPageBrowser", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// parseBoolean gives true only for "true" in any letter case; null, the empty string and
		// any other text give false.
		return Boolean.parseBoolean(disableSummaryPageBrowser);
	}

	public static void setSynergyDisableSummaryPageBrowserOption(boolean disableSummaryPageBrowser)		
	{		
		// Stored as the text "true" or "false", which the getter's parseBoolean reads back to the
		// same value.
		CommonPreferencesUtils.setWorkspacePreference("com.velrator.cdt.synergy.synergycore", "DisableSynergySummaryPageBrowser", Boolean.toString(disableSummaryPageBrowser));		
	}

	/**
	 * Unlike the summary-page option, this passes "false" rather than an empty string as the third
	 * argument; parseBoolean turns both into false.
	 */
	public static boolean getSynergyShowDeprecatedModulesOption() {
		String showDeprecated = CommonPreferencesUtils
				.getWorkspacePreference("com.velrator.cdt.synergy.synergycore", "ShowDeprecatedModules", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		return Boolean.parseBoolean(showDeprecated);
	}

	public static void setSynergyShowDeprecatedModulesOption(boolean showDeprecated) {
		CommonPreferencesUtils.setWorkspacePreference("com.velrator.cdt.synergy.synergycore", "ShowDeprecatedModules", Boolean.toString(showDeprecated)); //$NON-NLS-1$
	}	

	public static boolean getSynergyModuleDeveloperModeOption() {
		String developerMode = CommonPreferencesUtils
				.getWorkspacePreference("com.velrator.cdt.synergy.synergycore", "ModuleDeveloperMode", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		return Boolean.parseBoolean(developerMode);
	}

	public static void setSynergyModuleDeveloperModeOption(boolean developerMode) {
		CommonPreferencesUtils.setWorkspacePreference("com.velrator.cdt.synergy.synergycore", "ModuleDeveloperMode", Boolean.toString(developerMode)); //$NON-NLS-1$
	}	
		
	/**
	 * Synchronized so that concurrent callers see one consistent fInitialized; only the first call
	 * changes it, and later calls do nothing.
	 */
	public static synchronized void initializeWorkspace() {
		if (!fInitialized) {
			fInitialized = true;
		}
	}
}
