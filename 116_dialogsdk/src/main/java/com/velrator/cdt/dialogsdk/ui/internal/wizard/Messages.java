/*
 * Holds the localized strings for the wizard, its catalog page and composites; the static block
 * fills each public static field from the properties bundle named by BUNDLE_NAME, matching field
 * names to keys, so renaming a field needs the same rename of its key.
 */
package com.velrator.cdt.dialogsdk.ui.internal.wizard;

import org.eclipse.osgi.util.NLS;

/**
 * Resource strings used in wizard classes
 *
 */
public class Messages
		extends NLS {
	
	private static final String BUNDLE_NAME = "com.velrator.cdt.dialogsdk.ui.internal.wizard.messages"; //$NON-NLS-1$
	
	/**
	 * Used both as the wizard window title and as the catalog page title.
	 */
	public static String DACMakeSDKImportWizard_DialogTitle;
	
	// Project Catalog table headings
	public static String ProjectCatalogComposite_headingProjectName;
	public static String ProjectCatalogComposite_headingDescription;
	public static String ProjectCatalogComposite_headingLocation;

	public static String ProjectCatalogComposite_ProjectListTooltip;
	public static String ProjectCatalogComposite_ProjectsListLabel;
	public static String ProjectCatalogComposite_filterLabel;
	public static String ProjectCatalogComposite_filterToolTip;

	public static String ProjectCatalogComposite_detailsLabel;
	public static String ProjectCatalogComposite_detailsErrorReadingFile;
	/**
	 * Shown in the details area when more than one row is selected.
	 */
	public static String ProjectCatalogComposite_detailsPromptSelectSingle;
	public static String ProjectCatalogComposite_detailsPromptNoFurtherInfo;

	/**
	 * updateProjectCatalog returns these three as error status messages: catalog file missing in
	 * the SDK, catalog invalid or without projects, and I/O failure while reading it.
	 */
	public static String ProjectCatalogComposite_projectCatalogError_FileNotFoundInSdk;
	public static String ProjectCatalogComposite_projectCatalogError_notValidOrEmpty;
	public static String ProjectCatalogComposite_projectCatalogError_FileDoesNotExist;
	
	public static String SdkRootComposite_directoryPathTextLabel;
	public static String SdkRootComposite_directoryPathTextTip;
	public static String SdkRootComposite_directoryPathBrowseButtonLabel;
	public static String SdkRootComposite_directoryPathBrowseButtonDialogTitle;
	
	public static String ProjectCatalogWizardPage_title;
	public static String ProjectCatalogWizardPage_PageDescription;
	public static String ProjectCatalogWizardPage_ErrorNoProjectSelected;
	public static String ProjectCatalogWizardPage_ErrorProjectAlreadyExists;
	public static String ProjectCatalogWizardPage_ErrorSDKDirectoryNotFound;
	public static String ProjectCatalogWizardPage_ErrorProjectFilesAlreadyExist;
	
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances; all members are static.
	 */
	private Messages() {}

}
