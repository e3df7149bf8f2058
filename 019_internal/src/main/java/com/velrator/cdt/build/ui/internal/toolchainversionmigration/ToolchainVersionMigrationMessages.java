/*
 * Holds the toolchain version migration UI strings as public static fields. NLS fills them when
 * the class is initialized, taking each value from the bundle named by BUNDLE_NAME under the key
 * that matches the field name. The class is only a holder, so its constructor is private.
 */
package com.velrator.cdt.build.ui.internal.toolchainversionmigration;

import org.eclipse.osgi.util.NLS;

/**
 * Localizable strings.
 */
public class ToolchainVersionMigrationMessages extends NLS {
	
	/**
	 * Bundle containing definitions.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.build.ui.internal.toolchainversionmigration.toolchainversionmigrationmessages"; //$NON-NLS-1$
																				
	/*
	 * Individual strings
	 */
	public static String ToolchainVersionMigrationRefactoring_Name;
	/**
	 * The composite change formats this as a MessageFormat pattern, with the project name as
	 * argument {0}.
	 */
	public static String ToolchainVersionMigrationChange_Name;
	public static String ToolchainVersionMigrationRefactoring_Job_PreparingChange;
	/**
	 * Reported as a fatal error by the final condition check when no toolchain instance has been
	 * set.
	 */
	public static String ToolchainVersionMigrationRefactoring_Error_VersionNotSet;
	/**
	 * Reported as a fatal error when no migration applies to the project.
	 */
	public static String ToolchainVersionMigrationRefactoring_Error_NotSupportedProject;
	public static String ToolchainVersionSelectionWizardPage_DefaultDescription;
	public static String ToolchainVersionSelectionWizardPage_Error_Load_ToolchainVersion;
	public static String ToolchainVersionMigrationWizard_Title;
	public static String ToolchainVersionSelectionWizardPage_Prompt_SelectToolchainVersion;
	public static String ToolchainVersionSelectionWizardPage_Error_UI_Creation;
	public static String ToolchainVersionMigrationHandler_Prompt_Title;
	public static String ToolchainVersionMigrationHandler_ExecutableState_ProjectNotSupport;
	public static String ToolchainVersionMigrationHandler_RefactoringDialog_Title;

	/**
	 * Load messages into JRE.
	 */
	static {
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, ToolchainVersionMigrationMessages.class);
	}

	/** Must not be instantiated. */
	private ToolchainVersionMigrationMessages() {}
}
