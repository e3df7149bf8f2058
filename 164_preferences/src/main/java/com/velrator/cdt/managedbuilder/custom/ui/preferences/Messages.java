package com.velrator.cdt.managedbuilder.custom.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Central class for localizable text messages. The content of this class is filled automatically with the strings of
 * the {@link CustomToolsPreferencePage}, {@link CustomToolsEditDialog} respectively. This class is referenced by each class
 * which contains strings that are subject to localization.
 */
public class Messages extends NLS {
	
	/**
	 * Names the properties file that NLS reads; each public static field below is filled from the
	 * key with the same name.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuilder.custom.ui.preferences.messages"; //$NON-NLS-1$

	/**
	 * These fields must stay public, static and non-final, or NLS cannot assign them; a key with
	 * no field, or a field with no key, is logged by NLS.
	 */
	public static String CustomToolsPreferencePage_NameColumnText;
	public static String CustomToolsPreferencePage_CommandColumnText;
	public static String CustomToolsPreferencePage_SourcesColumnText;
	public static String CustomToolsPreferencePage_OutputsColumnText;
	public static String CustomToolsPreferencePage_CommandLinePatternColumnText;
	public static String CustomToolsPreferencePage_AddButtonText;
	public static String CustomToolsPreferencePage_EditButtonText;
	public static String CustomToolsPreferencePage_DeleteButtonText;
	public static String CustomToolsPreferencePage_RestartWarningText;
	public static String CustomToolsPreferencePage_DeleteConfirmDialogTitle;
	public static String CustomToolsPreferencePage_DeleteConfirmDialogMessage;

	public static String CustomToolsEditDialog_ShellText;
	public static String CustomToolsEditDialog_NameLabelText;
	public static String CustomToolsEditDialog_CommandLabelText;
	public static String CustomToolsEditDialog_SourcesLabelText;
	public static String CustomToolsEditDialog_OutputsLabelText;
	public static String CustomToolsEditDialog_CommandLinePatternLabelText;
	public static String CustomToolsEditDialog_NameToolTipText;
	public static String CustomToolsEditDialog_CommandToolTipText;
	public static String CustomToolsEditDialog_SourcesToolTipText;
	public static String CustomToolsEditDialog_OutputsToolTipText;
	public static String CustomToolsEditDialog_CommandLinePatternToolTipText;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private so no instance is created; the class only holds static fields.
	 */
	private Messages() {
		// do nothing
	}
}
