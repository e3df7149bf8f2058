/*
 * Supplies localized strings for the stack export and import wizard pages and their handlers. When
 * the class initializes, NLS fills each public static field from the entry of the same name in
 * this package's messages bundle; the private constructor keeps the class from being instantiated.
 */
package com.velrator.cdt.ddsc.threads.configurator.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolves to this package's name followed by .messages, so the bundle sits beside this class.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + '.' + "messages";//$NON-NLS-1$

	/**
	 * Export keys: labels, file dialog, filters, validation messages and the handler's shell
	 * title.
	 */
	public static String SwpStackExportFilePage_Dest_Browse;
	public static String SwpStackExportFilePage_Dest_ToFile;
	public static String SwpStackExportFilePage_Error_FileNameNotValid;
	public static String SwpStackExportFilePage_Error_FileNotWritten;
	public static String SwpStackExportFilePage_FileCannotBeReplaced;
	public static String SwpStackExportFilePage_FileDlg_ExportToFile;
	public static String SwpStackExportFilePage_FileWillBeReplaced;
	public static String SwpStackExportFilePage_Filter_AllFiles;
	public static String SwpStackExportFilePage_Filter_FragmentFiles;
	public static String SwpStackExportFilePage_Group_Options;
	public static String SwpStackExportFilePage_IncludeCommonProperties;
	public static String SwpStackExportFilePage_StackWillBeAdded;
	public static String SwpStackExportHandler_Shell_Export;
	/**
	 * Import keys: file errors, dialog filters, options, stack selection and the handler's import
	 * text.
	 */
	public static String SwpStackImportFilePage_Error_FileContainsNoApplicableStacks;
	public static String SwpStackImportFilePage_Error_FileNotConfigFragment;
	public static String SwpStackImportFilePage_Error_FileNotReadable;
	public static String SwpStackImportFilePage_FileDlg_FilterAllFiles;
	public static String SwpStackImportFilePage_FileDlg_FilterFragmentFiles;
	public static String SwpStackImportFilePage_FileDlg_ImportFromFile;
	public static String SwpStackImportFilePage_Group_Options;
	public static String SwpStackImportFilePage_IncludeCommonProperties;
	public static String SwpStackImportFilePage_SourceBrowse;
	public static String SwpStackImportFilePage_SourceFromFile;
	public static String SwpStackImportFilePage_Stacks;
	public static String SwpStackImportFilePage_Stacks_DeselectAll;
	public static String SwpStackImportFilePage_Stacks_SelectAll;
	public static String SwpStackImportHandler_Import;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
