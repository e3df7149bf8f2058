/*
 * Holds the localized strings for the toolchain version migration UI; the static initializer has
 * NLS fill each public static field from the properties bundle named by BUNDLE_NAME, matching keys
 * to field names.
 */
package com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration;

import org.eclipse.osgi.util.NLS;

public class ToolchainVersionMigrationMessages extends NLS {

	/**
	 * Renaming a field below requires renaming its key in this bundle, since NLS binds by exact
	 * name.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.toolchainversionmigrationmessages"; //$NON-NLS-1$

	public static String AbstractToolchainVersionSelectionUI_CurrentToolchains_Label;
	public static String AbstractToolchainVersionSelectionUI_CurrentToolchains_Unknown;
	public static String AbstractToolchainVersionSelectionUI_TargetToolchain_Group;
	public static String ToolchainVersionChange_Job_SettingOption;
	public static String ToolchainVersionChange_Name;
	public static String BuildConfigToolchainVersionMigrationChange_ToolchainSettings;
	public static String BuildConfigToolchainVersionMigrationChange_ToolchainVersion;
	public static String ToolchainVersionProblemMarkerResolutionGenerator_Label_AddEnableToolchains;
	public static String ToolchainVersionProblemMarkerResolutionGenerator_Label_ChangeToolchainVersion;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ToolchainVersionMigrationMessages.class);
	}

	/**
	 * Private so the class stays a holder of static fields and is never instantiated.
	 */
	private ToolchainVersionMigrationMessages() {
	}

}
