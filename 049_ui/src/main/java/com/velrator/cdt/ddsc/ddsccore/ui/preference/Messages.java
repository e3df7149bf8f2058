/*
 * Holds the localized texts for the preference page. The static initializer has NLS fill each
 * public static String field from the properties bundle named by BUNDLE_NAME, matching field names
 * to keys.
 */
package com.velrator.cdt.ddsc.ddsccore.ui.preference;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties file; any field added below needs a key of the same name in that
	 * file.
	 */
	public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.ddsccore.ui.preference.messages"; //$NON-NLS-1$

	public static String DDSCConfiguratorPrefsPage_Title;
	public static String DDSCConfiguratorPrefsPage_Group_Editor;
	public static String DDSCConfiguratorPrefsPage_DisableSummaryPageBrowser;
	public static String DDSCConfiguratorPrefsPage_ModuleDeveloperMode;
	public static String DDSCConfiguratorPrefsPage_ModuleDeveloperModeTooltip;
	public static String DDSCConfiguratorPrefsPage_ShowDeprecatedModules;
	public static String DDSCConfiguratorPrefsPage_ShowDeprecatedModulesTooltip;
	public static String DDSCConfiguratorPrefsPage_GenerateIARBuildIpcf;
	public static String DDSCConfiguratorPrefsPage_GenerateIARBuildIpcfTooltip;
	public static String DDSCConfiguratorPrefsPage_Group_Build;
	public static String DDSCConfiguratorPrefsPage_SuppressBuildWarningsFSPCompanions;
	public static String DDSCConfiguratorPrefsPage_SuppressBuildWarningsFSPCompanionsTooltip;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
