/*
 * Loads the localized strings used by the RZ wizard pages. When the class is first loaded, the
 * static block has NLS read the messages bundle and assign each public static String field the
 * value whose key matches the field's name.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import org.eclipse.osgi.util.NLS;

/**
 *
 * Messages for use by code in this package
 */
public class Messages extends NLS {
	/**
	 * Bundle base name, which NLS resolves to a messages properties file at this package path.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages.messages"; //$NON-NLS-1$

	public static String RzPeripheralOptionsPageTitle;

	public static String RzCpuOptionsPageTitle;

	public static String RzLibraryProjectWizardTcDescLib;
	public static String RzLibraryProjectWizardTcTitle;

	public static String RzProjectWizardTcDescExe;
	public static String RzProjectWizardTcTitle;

	public static String RzCgOnlyCodeAssistPageCGDescription;
	public static String RzCgOnlyCodeAssistPageCgCheckboxLabel;
	public static String RzCgOnlyCodeAssistPageErrorNoCgTool;
	public static String RzCgOnlyCodeAssistPagePageDescription;

	public static String RzScOnlyCodeAssistPageCgCheckboxLabel;
	public static String RzScOnlyCodeAssistPageErrorNoCgTool;
	public static String RzScOnlyCodeAssistPagePageDescription;

	public static String RzToolchainVersionWarning;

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
