/*
 * Holds the localized strings for the project import wizard, the toolchain and device settings
 * pages, the project-type labels and their messages. When the class loads, NLS.initializeMessages
 * in the static block assigns each public static field the value of the key with the same name in
 * the properties bundle under BUNDLE_NAME. The fields are grouped by their name prefix, and a
 * field can be renamed only together with its key, because the match is by exact name. A field
 * without a key gets the missing-message text from NLS instead of failing.
 */
package com.velrator.cdt.dialogsdk.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name is resolved through the class loader of this class, so the properties file
	 * must sit at this package path.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.dialogsdk.ui.messages"; //$NON-NLS-1$
	/**
	 * These fields are public and not final because NLS assigns them by reflection at class load;
	 * other code should only read them.
	 */
	public static String ImportPage_ImportProjectsTitle;
	public static String ImportPage_ImportProjectsDescription;
	public static String ImportPage_SelectRootDirectory;
	public static String ImportPage_Browse;
	public static String ImportPage_DirectoryDialogTitle;
	public static String ImportPage_ProjectsListTitle;
	public static String ImportPage_ProjectLabel;
	public static String ImportPage_SelectAll;
	public static String ImportPage_DeselectAll;
	public static String ImportPage_Refresh;
	public static String ImportPage_SearchForNestedProjects;
	public static String ImportPage_HideExistingProjects;
	public static String ImportPage_CheckingMessage;
	public static String ImportPage_ProjectsConflictAndInvalid;
	public static String ImportPage_ProjectsConflict;
	public static String ImportPage_ProjectsInvalid;
	public static String ImportPage_NoProjectsToImport;
	public static String ImportPage_InvalidProjectName;
	public static String ImportPage_CreationsProblemErrorMessage;
	public static String ImportPage_CreateProjectsTask;
	
	public static String ProjectImport_Message_DeviceMissing;
	public static String ProjectImport_Message_ToolchainDeviceMissing;
	public static String ProjectImport_Message_ToolchainMissing;
	
	public static String ToolchainSettingPage_ToolchainSettingTitle;
	public static String ToolchainSettingPage_ToolchainSettingDescription;
	public static String ToolchainSettingPage_ManageToolchainsLink;
	
	public static String DialogSDKProjectImportModel_Message_DuplicateProjectName;
	public static String DialogSDKProjectImportModel_Message_NotHaveToolchainVersionRequired;
	public static String DialogSDKProjectImportModel_Message_MissingInfo;
	public static String DialogSDKProjectImportModel_MissingInfo_TargetDevice;
	public static String DialogSDKProjectImportModel_MissingInfo_ToolchainVersion;
	
	public static String DialogSDKProjectImportPage_SDKRootDirWarning;
	public static String DialogSDKProjectImportPage_SDKRootDirWarningForNonAlphanumericCharacters;
	
	public static String DialogSDKProjectType_Application;
	public static String DialogSDKProjectType_HostApplication;
	public static String DialogSDKProjectType_Utility;
	public static String DialogSDKProjectType_Unknown;
	
	public static String DialogSDKToolchainSettingPage_Link_ProjectsSettings;
	public static String DialogSDKToolchainSettingPage_Link_ProjectTypesSettings;
	
	public static String ProjectImportSettingsComposite_Column_Device;
	public static String ProjectImportSettingsComposite_Column_Project;
	public static String ProjectImportSettingsComposite_Column_Toolchain;
	public static String ProjectImportSettingsComposite_Column_ToolchainVersion;
	public static String ProjectImportSettingsComposite_Message_NoInformationRequired;
	
	public static String ProjectTypeImportSettingsComposite_Group_DeviceSettings;
	public static String ProjectTypeImportSettingsComposite_Group_ToolchainSettings;
	public static String ProjectTypeImportSettingsComposite_Label_TargetDevice;
	public static String ProjectTypeImportSettingsComposite_Label_Toolchain;
	public static String ProjectTypeImportSettingsComposite_Label_ToolchainVersion;
	public static String ProjectTypeImportSettingsComposite_Message_DifferentDevices;
	public static String ProjectTypeImportSettingsComposite_Message_DifferentToolchains;
	public static String ProjectTypeImportSettingsComposite_Message_DifferentToolchainVersions;
	
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
