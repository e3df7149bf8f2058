/*
 * Holds the translatable strings for the toolchain installer. When the class is first loaded, NLS
 * fills each public static String field from a properties bundle, matching each key to the field
 * of the same name.
 */
package com.velrator.cdt.core.internal.toolchaininstaller;

import org.eclipse.osgi.util.NLS;

public class ToolchainInstallerMessages extends NLS {
	/**
	 * Base name of the message bundle. NLS looks up one key in it for each public static field
	 * declared below.
	 */
	private static final String BUNDLE_NAME =
			"com.velrator.cdt.core.internal.toolchaininstaller.toolchaininstallermessages"; //$NON-NLS-1$

	public static String ToolchainInstallerManager_SoftwareCategory_Other_Description;
	public static String ToolchainInstallerManager_SoftwareCategory_Other_Name;

	public static String ToolchainInstallerWizard_Title;

	public static String ToolchainInstallerWizardPage_Checkbox_Register_Text;
	public static String ToolchainInstallerWizardPage_Description;
	public static String ToolchainInstallerWizardPage_ErrorDialog_Message;
	public static String ToolchainInstallerWizardPage_ErrorDialog_Title;
	public static String ToolchainInstallerWizardPage_PerformFinish_ErrorMessage;
	public static String ToolchainInstallerWizardPage_TableColumn_Description_Text;
	public static String ToolchainInstallerWizardPage_TableColumn_Name_Text;
	public static String ToolchainInstallerWizardPage_TableColumn_Version_Text;
	public static String ToolchainInstallerWizardPage_Title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ToolchainInstallerMessages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private ToolchainInstallerMessages() {
	}
}
