/*
 * Holds the localized texts for the RX wizard pages. The static block has NLS fill each public
 * static String field from the messages bundle, matching each field name to a key in that bundle.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages.messages"; //$NON-NLS-1$
	public static String RXCpuOptionsPageTitle;

	public static String RXProjectWizardTcName;
	public static String RXProjectWizardTcDescExe;
	public static String RXLibraryProjectWizardTcTitle;
	public static String RXLibraryProjectWizardTcDescLib;
	public static String RXCgOnlyCodeAssistPageCGDescription;
	public static String RXCgOnlyCodeAssistPageCgCheckboxLabel;
	public static String RXCgOnlyCodeAssistPageErrorNoCgTool;
	public static String RXCgOnlyCodeAssistPagePageDescription;
	public static String RXScOnlyCodeAssistPageCgCheckboxLabel;
	public static String RXScOnlyCodeAssistPageErrorNoCgTool;
	public static String RXScOnlyCodeAssistPagePageDescription;
	public static String RXMisaVersionWarning;
	public static String DeviceNotSupportedWarning;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, since it only holds static
	 * fields.
	 */
	private Messages() {
	}
}
