/*
 * Supplies the wizard pages' user-visible texts as static String fields that Eclipse's NLS fills
 * from a properties bundle when the class is first used. Each public static String field is
 * matched to the bundle key with exactly the same name, so renaming a field without renaming its
 * key in the properties file breaks that lookup.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved like a class name, so the texts live in a messages
	 * properties file in this same package, with locale variants found by the standard suffix
	 * rules.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.re.ui.wizardpages.messages"; //$NON-NLS-1$
	
	public static String ToolchainSettingsComposite_Error_NoToolchainSelected;
	public static String ToolchainSettingsComposite_RTOS;
	public static String ToolchainSettingsComposite_RTOS_NoInstallError;
	public static String ToolchainSettingsComposite_Language;
	public static String ToolchainSettingsComposite_Toolchain;
	public static String ToolchainSettingsComposite_Language_C;
	public static String ToolchainSettingsComposite_Language_CPP;
	public static String ToolchainSettingsComposite_ToolchainVersion;
	public static String ToolchainSettingsComposite_Toolchain_IAR_NoSupportError;
	public static String ToolchainSettingsComposite_ManageToolchainsLink;
	public static String ToolchainSettingsComposite_Device_does_not_support_any_toolchain;

	public static String DeviceSettingsComposite_ProjectType;
	public static String DeviceSettingsComposite_ProjectType_Default;
	public static String DeviceSettingsComposite_TargetDevice;
	public static String DeviceSettingsComposite_Endian;
	public static String DeviceSettingsComposite_Endian_Big;
	public static String DeviceSettingsComposite_Endian_Little;
	public static String DeviceSettingsComposite_UnlockDevicesLink;
	public static String DeviceSettingsComposite_Error_NoDeviceSelected;
	
	public static String ConfigurationsSettingsComposite_Create_Debug;
	public static String ConfigurationsSettingsComposite_Create_Release;
	public static String ConfigurationsSettingsComposite_Create_HardwareDebug;
	public static String ConfigurationsSettingsComposite_Error_NoConfigSelected;
	public static String ConfigurationSelectionComposite_Error_NoLaunch;
	
	public static String AsspProjectWizardTcTitle;
	public static String AsspProjectWizardTcDescExe;
	
	public static String AsspLibraryProjectWizardTcTitle;
	public static String AsspLibraryProjectWizardTcDescLib;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only holds static fields and is never instantiated.
	 */
	private Messages() {
	}

}
