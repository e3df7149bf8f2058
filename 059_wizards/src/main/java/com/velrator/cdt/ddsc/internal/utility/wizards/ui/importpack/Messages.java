/*
 * Supplies the localized texts for the CMSIS pack import wizard and its page. When the class
 * loads, the static block has Eclipse NLS fill every public static String field from the
 * properties bundle named by BUNDLE_NAME.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.importpack;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.utility.wizards.ui.importpack.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a key in the bundle exactly, because NLS binds values by field
	 * name rather than by any explicit mapping.
	 */
	public static String WizardImportCMSISPack_WizardTitle;
	public static String WizardImportCMSISPack_ImportSuccessful;
	public static String WizardImportCMSISPack_ImportFailed;
	public static String WizardImportCMSISPack_WarningTitle;
	public static String WizardImportCMSISPack_OverwritePackConfirmation;
	public static String WizardImportCMSISPack_Label_PackFileName;
	public static String WizardImportCMSISPack_Label_DeviceFamily;
	public static String WizardImportCMSISPackPage_Title;
	public static String WizardImportCMSISPackPage_Btn_BrowsePack;
	public static String WizardImportCMSISPackPage_PackFileNotExist;
	public static String WizardImportCMSISPackPage_NoFamilySelected;
	public static String WizardImportCMSISPackPage_VelratorFamily;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instances, since the class only carries static fields.
	 */
	private Messages() {
	}
}
