/*
 * Holds the localized strings for the device migration refactoring, wizard and selection page. The
 * static block fills each public static field from the message bundle when the class is first
 * loaded.
 */
package com.velrator.cdt.build.ui.internal.devicemigration;

import org.eclipse.osgi.util.NLS;

/**
 * UI messages for device migration
 */
@SuppressWarnings("nls")
public class DeviceMigrationMessages extends NLS {
	/**
	 * Names a properties bundle in this package. Each key in it must match one of the field names
	 * below for that field to be assigned.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.build.ui.internal.devicemigration.devicemigrationmessages"; //$NON-NLS-1$

	// common messages
	public static String DeviceMigrationRefactoring_Name;

	public static String DeviceMigrationRefactoring_Error_CannotUndo;

	public static String DeviceMigrationRefactoring_Error_DeviceNotSet;

	public static String DeviceMigrationRefactoring_Error_NotSupportedProject;

	public static String DeviceMigrationRefactoring_Error_ProjectClosed;

	public static String DeviceMigrationRefactoring_Job_FinalCheck;

	public static String DeviceMigrationRefactoring_Job_InitialCheck;

	public static String DeviceMigrationRefactoring_Job_PreparingChange;

	public static String DeviceMigrationRefactoring_ErrorNoProject;

	public static String DeviceMigrationWizard_Title;

	public static String DeviceSelectionWizardPage_DefaultDescription;

	public static String DeviceSelectionWizardPage_Error_Load_Devices;

	public static String DeviceSelectionWizardPage_Error_UI_Creation;

	public static String DeviceSelectionWizardPage_Prompt_SelectDevice;

	private DeviceMigrationMessages() {
	}

	static {
		// Runs during class initialization, so the fields are assigned before any other class can
		// read them.
		NLS.initializeMessages(BUNDLE_NAME, DeviceMigrationMessages.class);
	}
}
