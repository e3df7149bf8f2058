/*
 * Holds the localized strings used by the wizard pages. Loading the class runs
 * NLS.initializeMessages, which fills each public static String field from the properties bundle
 * entry whose key matches the field name.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, which needs a key for each field below.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages.messages"; //$NON-NLS-1$

	public static String RiscCpuOptionsPageTitle;
	public static String RiscLibraryProjectWizardTcDesclib;
	public static String RiscLibraryProjectWizardTcTitle;
	public static String RiscProjectWizardTcDescExe;
	public static String RiscProjectWizardTcTitle;
	public static String RiscCgOnlyCodeAssistPageCgDescription;
	public static String RiscCgOnlyCodeAssistPageCgCheckboxLabel;
	public static String RiscCgOnlyCodeAssistPageErrorNoCgTool;
	public static String RiscScOnlyCodeAssistPageCgCheckboxLabel;
	public static String RiscScOnlyCodeAssistPageErrorNoCgTool;
	public static String RiscScOnlyCodeAssistPagePageDescription;
	public static String RiscCgOnlyCodeAssistPagePageDescription;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Has no instances, because callers read the fields statically.
	 */
	private Messages() {}
}
