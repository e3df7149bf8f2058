/*
 * Supplies the localized text for the export user pack wizard and operation: the static
 * initializer loads a properties bundle, and NLS fills each public static String field from the
 * bundle key with the same name, so the fields hold their text once the class is first used.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets initializeMessages find these fields by reflection, so renaming a field also
 * means renaming its key in the bundle.
 */
public class Messages extends NLS {

	/**
	 * Resolves to this package's name plus ".messages", so the bundle is a messages properties
	 * file placed beside this class.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	
	/*********************************************************************************************************
     * Messages keys and values that are used by the 'AbstractDDSCExportUserPackWizard' class
     *********************************************************************************************************/

	public static String AbstractDDSCExportUserPackWizard_Completed;
	
	public static String AbstractDDSCExportUserPackWizard_Error_InvalidFspProject;
	
	public static String AbstractDDSCExportUserPackWizard_Error_LoadingWizardSettings;
	
	public static String AbstractDDSCExportUserPackWizard_Error_OpeningConfigurationXml;
	
	public static String AbstractDDSCExportUserPackWizard_Error_SavingWizardSettings;
	
	public static String AbstractDDSCExportUserPackWizard_Error_WizardIssue;
	
	public static String AbstractDDSCExportUserPackWizard_Title;
	
	public static String AbstractDDSCExportUserPackWizard_Warning_OverwriteSettings;
	
	public static String AbstractDDSCExportUserPackWizard_Warning_PackAlreadyExists;
	
	
	/***********************************************************************************************************
     * Messages keys and values that are used by the 'DDSCUserPackExportOperation' class
     ***********************************************************************************************************/
	
	public static String DDSCUserPackExportOperation_Error_CreatingBspHeaderFile;
	
	/**
	 * Shown in an error dialog when module description generation returns false.
	 */
	public static String DDSCUserPackExportOperation_Error_CreatingMDFiles;
	
	public static String DDSCUserPackExportOperation_Error_CreatingPack;
	
	public static String DDSCUserPackExportOperation_Error_CreatingPdsc;
	
	public static String DDSCUserPackExportOperation_Error_CreatingToolingManifest;
	
	/**
	 * Heads a list dialog that names each component file that failed to copy.
	 */
	public static String DDSCUserPackExportOperation_Error_MissingComponentFiles;
	
	/**
	 * Wrapped in an IOException when no temp folder can be created; getStatus later reports it.
	 */
	public static String DDSCUserPackExportOperation_Error_TempFolderFailed;
	
	public static String DDSCUserPackExportOperation_Progress_CopyingComponentFiles;
	
	public static String DDSCUserPackExportOperation_Progress_CreatingMDFiles;
	
	public static String DDSCUserPackExportOperation_Progress_CreatingPack;
	
	public static String DDSCUserPackExportOperation_Progress_CreatingPdsc;
	
	public static String DDSCUserPackExportOperation_Progress_CreatingToolingManifest;
	
	public static String DDSCUserPackExportOperation_Progress_Exporting;
	
	public static String DDSCUserPackExportOperation_Progress_InitialSetup;
	
	/**
	 * Title of every error dialog the export operation shows.
	 */
	public static String DDSCUserPackExportOperation_Progress_Title;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	
	
	/**
	 * private constructor
	 */
	private Messages() {
	}

}
