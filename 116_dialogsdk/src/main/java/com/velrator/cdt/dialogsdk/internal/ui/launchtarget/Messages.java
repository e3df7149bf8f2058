/*
 * Holds the localized strings for the launch target wizard, its page and the page's fields. The
 * static block fills each public static field from the properties bundle named by BUNDLE_NAME,
 * matching keys to field names exactly, so each field needs a key with the same name or NLS puts a
 * missing-message text in it.
 */
package com.velrator.cdt.dialogsdk.internal.ui.launchtarget;

import org.eclipse.osgi.util.NLS;

/**
 * @noinstantiate This class is not intended to be instantiated by client code.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.dialogsdk.internal.ui.launchtarget.messages"; //$NON-NLS-1$

	public static String DALaunchTargetWizard_title;

	public static String DALaunchTargetWizardPage_description;

	public static String DALaunchTargetWizardPage_name;
	public static String DALaunchTargetWizardPage_nameTooltip;
	public static String DALaunchTargetWizardPage_boot;
	public static String DALaunchTargetWizardPage_bootTooltip;
	public static String DALaunchTargetWizardPage_device;
	public static String DALaunchTargetWizardPage_deviceTooltip;
	public static String DALaunchTargetWizardPage_board;
	public static String DALaunchTargetWizardPage_boardTooltip;
	public static String DALaunchTargetWizardPage_nameMustBeSpecified;
	public static String DALaunchTargetWizardPage_nameAlreadyExists;
	public static String DALaunchTargetWizardPage_nameMustBeValid;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class stays a holder for static fields only.
	 */
	private Messages() {
	}
}
