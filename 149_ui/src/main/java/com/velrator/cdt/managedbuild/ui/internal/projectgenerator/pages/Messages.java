/*
 * Supplies the localized strings for the project generator pages as public static fields, grouped
 * by the page or composite that shows them. The static initializer runs once, when the class is
 * first used, and calls NLS.initializeMessages. That call fills each field from the bundle entry
 * whose key equals the field name.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets the runtime set these fields reflectively, so each one must stay public,
 * static, non-final and of type String.
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, a file named messages.properties in this same package;
	 * renaming or moving that file without changing this value leaves the fields unfilled.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.messages"; //$NON-NLS-1$

	// AbstractGenericCodeAssistPage
	public static String AbstractGenericCodeAssistPage_Error_ToolMissing;
	public static String AbstractGenericCodeAssistPage_ToolCheckbox_Pattern;
	public static String AbstractGenericCodeAssistPage_ToolName_CG;
	public static String AbstractGenericCodeAssistPage_ToolName_SC;

	// ConfigurationSelectionComposite
	public static String ConfigurationSelectionComposite_Error_NoLaunch;

	// ConfigurationsSettingsComposite
	public static String ConfigurationsSettingsComposite_Create_Debug;
	public static String ConfigurationsSettingsComposite_Create_HardwareDebug;
	public static String ConfigurationsSettingsComposite_Create_Release;
	public static String ConfigurationsSettingsComposite_Error_NoConfigSelected;

	// DeviceSettingsComposite
	public static String DeviceSettingsComposite_Board_Label;
	public static String DeviceSettingsComposite_Board_ValueNone;
	public static String DeviceSettingsComposite_Board_LoadError;
	public static String DeviceSettingsComposite_Board_LoadingTask;
	public static String DeviceSettingsComposite_Board_DownloadLink;
	public static String DeviceSettingsComposite_Endian;
	public static String DeviceSettingsComposite_Endian_Big;
	public static String DeviceSettingsComposite_Endian_Little;
	public static String DeviceSettingsComposite_Error_MissingBoardDevice;
	public static String DeviceSettingsComposite_Error_NoDeviceSelected;
	public static String DeviceSettingsComposite_ProjectType;
	public static String DeviceSettingsComposite_ProjectType_Default;
	public static String DeviceSettingsComposite_TargetDevice;
	public static String DeviceSettingsComposite_UnlockDevicesLink;
	public static String DeviceSettingsComposite_DevicePinCountTemplate;

	// ToolchainSettingsComposite
	public static String ToolchainSettingsComposite_Language;
	public static String ToolchainSettingsComposite_Language_C;
	public static String ToolchainSettingsComposite_Language_CPP;
	public static String ToolchainSettingsComposite_Error_NoToolchainSelected;
	public static String ToolchainSettingsComposite_ManageToolchainsLink;
	public static String ToolchainSettingsComposite_Toolchain;
	public static String ToolchainSettingsComposite_Toolchain_NoSupportError;
	public static String ToolchainSettingsComposite_ToolchainVersion;
	public static String ToolchainSettingsComposite_RTOS;
	public static String ToolchainSettingsComposite_RTOS_NoInstallError;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; it is only a holder for the static fields.
	 */
	private Messages() {
	}
}
