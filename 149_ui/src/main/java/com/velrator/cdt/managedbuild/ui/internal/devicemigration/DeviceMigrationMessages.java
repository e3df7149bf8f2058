/*
 * Holds the localized UI strings for device migration. When the class loads, NLS fills each public
 * static field from a properties bundle whose key matches the field name.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration;

import org.eclipse.osgi.util.NLS;

public class DeviceMigrationMessages extends NLS {
	/**
	 * Base name of the properties file. NLS resolves it through the class loader and picks locale
	 * variants by suffix.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.ui.internal.devicemigration.devicemigrationmessages"; //$NON-NLS-1$

	/**
	 * Field names must stay identical to the bundle keys. A field with no matching key receives a
	 * missing-message text from NLS instead of real text.
	 */
	public static String AbstractManagedBuildSettingsMigration_UnableToLoadPGModel_HasDefaults;
	public static String AbstractManagedBuildSettingsMigration_UnableToLoadPGModel_NoDefaults;
	public static String AbstractPGFileMigration_Error_MissingPgModel;
	public static String AbstractPGFileMigration_Error_MissingTemplateFile;
	public static String AbstractPGFileMigration_Job_CalculatingFiles;
	public static String AbstractXmiDeviceSelectionUI_CurrentDevice_Label;
	public static String AbstractXmiDeviceSelectionUI_CurrentDevice_Unknown;
	public static String BuildConfigDeviceMigrationChange_DeviceName;
	public static String BuildConfigDeviceMigrationChange_Job_GettingOptions;
	public static String BuildConfigDeviceMigrationChange_ToolchainSettings;
	public static String BuildOptionDeviceMigrationChange_Job_SettingOption;
	public static String DeviceMigrationComposite_ChangeDevice_Label;
	public static String DeviceMigrationComposite_GenerateFiles_Label;
	public static String DeviceMigrationComposite_Rename_Label;
	public static String DeviceMigrationComposite_UpdateBuildSettings_Label;
	public static String MBProjectDeviceMigrationChange_Name;
	public static String PgFileGenerationChange_Error_UnknownLocation;
	public static String PgFileGenerationCompositeChange_Name;
	public static String PreviewViewer_Label_LeftSide;
	public static String PreviewViewer_Label_RightSide;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, DeviceMigrationMessages.class);
	}

	/**
	 * Never instantiated; all access goes through the static fields.
	 */
	private DeviceMigrationMessages() {
	}
}
