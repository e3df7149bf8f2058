package com.velrator.cdt.ddsc.pagecommon.ui.utils;

/**
 * A class containing the set of common workspace utilities, e.g. the
 * user DDSC preferences settings, etc.
 */
public class CommonWorkspaceUtils {
	
	/**
	 * All of these preferences are stored in the workspace scope under the ddsccore plugin ID, so
	 * they are shared with that plugin.
	 */
	private static final String DDSC_CORE_PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccore";
	private static final String KEY_DISABLE_SUMMARY_PAGE_BROWSER = "DisableDDSCSummaryPageBrowser";
    private static final String KEY_SHOW_DEPRECATED_MODULES = "ShowDeprecatedModules";
    private static final String KEY_MODULE_DEVELOPER_MODE = "ModuleDeveloperMode";
    private static final String KEY_GENERATE_IAR_BUILD_IPCF_FILE = "GenerateIARBuildIpcf";

    /**
     * 
     * @return An boolean value of RASC preference option
     */
	public static boolean getDDSCDisableSummaryPageBrowserOption() {
		// The default here is an empty string, not "false", but Boolean.parseBoolean reads both as
		// false, so the result is the same.
		String disableSummaryPageBrowser = CommonPreferencesUtils.getWorkspacePreference(
		    DDSC_CORE_PLUGIN_ID,
		    KEY_DISABLE_SUMMARY_PAGE_BROWSER,
		    ""  /* default value */
		);
		// parseBoolean ignores case and gives false for null or for any text other than "true".
		return Boolean.parseBoolean(disableSummaryPageBrowser);
	}
	
	/**
	 * 
	 * @param disableSummaryPageBrowser RASC preference option
	 */
	public static void setDDSCDisableSummaryPageBrowserOption(boolean disableSummaryPageBrowser) {
		CommonPreferencesUtils.setWorkspacePreference(
		    DDSC_CORE_PLUGIN_ID,
		    KEY_DISABLE_SUMMARY_PAGE_BROWSER,
		    Boolean.toString(disableSummaryPageBrowser)
		);
	}
	
    /**
     * 
     * @return An boolean value of DDSC "show deprecated modules" preference option
     */
    public static boolean getDDSCShowDeprecatedModulesOption() {
        String showDeprecated = CommonPreferencesUtils.getWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            KEY_SHOW_DEPRECATED_MODULES,
            Boolean.FALSE.toString()  /* default value */
        );
        return Boolean.parseBoolean(showDeprecated);
    }
    
    /**
     * 
     * @param showDeprecated DDSC "show deprecated modules" preference option
     */
    public static void setDDSCShowDeprecatedModulesOption(boolean showDeprecated) {
        CommonPreferencesUtils.setWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            KEY_SHOW_DEPRECATED_MODULES,
            Boolean.toString(showDeprecated)
        );
    }

    /**
     * 
     * @return An boolean value of DDSC "module developer mode" preference option
     */
    public static boolean getDDSCModuleDeveloperModeOption() {
        String developerMode = CommonPreferencesUtils.getWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            KEY_MODULE_DEVELOPER_MODE,
            Boolean.FALSE.toString()  /* default value */
        );
        return Boolean.parseBoolean(developerMode);
    }
    
    /**
     * 
     * @param developerMode DDSC "module developer mode" preference option
     */
    public static void setDDSCModuleDeveloperModeOption(boolean developerMode) {
        CommonPreferencesUtils.setWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            KEY_MODULE_DEVELOPER_MODE,
            Boolean.toString(developerMode)
        );
    }

    /**
     * 
     * @return An boolean value of DDSC "IAR Build Generate IPCF" preference option
     */
    public static boolean getDDSCGenerateIARBuildIpcfOption() {
        String generateIARBuildIpcf = CommonPreferencesUtils.getWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            KEY_GENERATE_IAR_BUILD_IPCF_FILE,
            Boolean.FALSE.toString()  /* default value */
        );
        return Boolean.parseBoolean(generateIARBuildIpcf);
    }
    
    /**
     * 
     * @param generateIARBuildIpcf DDSC "IAR Build Generate IPCF" preference option
     */
    public static void setDDSCGenerateIARBuildIpcfOption(boolean generateIARBuildIpcf) {
        CommonPreferencesUtils.setWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            KEY_GENERATE_IAR_BUILD_IPCF_FILE,
            Boolean.toString(generateIARBuildIpcf)
        );
    }

    /**
     * Set DDSC "Suppress RASC FSP Data Companions build warnings" preference option
     * 
     * @param suppressBuildWarnings DDSC "Suppress RASC FSP Data Companions build warnings" state
     */
    public static void setDDSCSuppressBuildWarningsFSPCompanionsOption(boolean suppressBuildWarnings) {
        // The key is written inline and has no matching getter in this class. Any reader must use
        // the same literal string.
        CommonPreferencesUtils.setWorkspacePreference(
            DDSC_CORE_PLUGIN_ID,
            "SuppressBuildWarningsFSPCompanions",
            Boolean.toString(suppressBuildWarnings)
        );
    }


}
