/*
 * Holds the localised strings of the library and linker-script wizard controls as public static
 * fields. NLS.initializeMessages fills them from the properties bundle named by BUNDLE_NAME when
 * the class is first loaded. Each field name must match a key in that bundle, and the private
 * constructor keeps the class from being instantiated.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Externalised strings
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties files, resolved relative to this class's loader; NLS also looks
	 * up locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.messages"; //$NON-NLS-1$

	public static String SelectDdscLibraryControl_NoLibrarySelected;
	public static String SelectDdscLibraryControl_NoLIbrariesAvailableEntry;
	public static String SelectDdscLibraryControl_ProgressInitLibraries;

	public static String IncludePathsControl_Column_IncludePath;
	public static String IncludePathsControl_CompilerTool;
	public static String IncludePathsControl_Configuration;
	public static String IncludePathsControl_Progress_InitProjectIncludes;
	public static String IncludePathsControl_WizardMessage_IncludePathExternal;
	public static String IncludePathsControl_WizardMessage_NoConfigs;

	public static String InvalidFamilyContextName;

	public static String LinkerScriptSelectionControl_Progress_InitLinkerScripts;
	public static String LinkerScriptSelectionControl_SelectLinkerScript;
	public static String LinkerScriptSelectionControl_Tooltip_IncompatibleLinkerScripts;
	public static String LinkerScriptSelectionControl_Tooltip_NoLinkerScripts;
	public static String LinkerScriptSelectionControl_WizardMessage_IncompatibleLinkerScripts;
	public static String LinkerScriptSelectionControl_WizardMessage_NoLinkerScripts;

	public static String ProjectNameLocationComposite_ProjectName;
	public static String ProjectNameLocationComposite_WizardMessage_ProjectExists;
	public static String ProjectNameLocationComposite_WizardMessage_ProjectInvalidChars;
	public static String ProjectNameLocationComposite_WizardMessage_ProjectNameEmpty;

	/**
	 * Format pattern that takes the family display name, used by
	 * SelectDdscLibraryControl.getFamilyDisplayName.
	 */
	public static String VelratorFamily;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
