/*
 * Localized strings for the DS-5 import wizard, loaded through the Eclipse NLS mechanism. When the
 * class is first loaded, its static block fills each public static String field from the property
 * key that has exactly the same name in the messages bundle. The fields are then read directly as
 * constants by the page and the other wizard classes.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for the project conversion.
 */
public class Messages extends NLS {

	/**
	 * Base name of the bundle: messages.properties in this package, plus any locale variants of
	 * it.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
	
	//Messages uses in the DS5DebugControls class
	public static String BUSY_MESSAGE;
	public static String DS5DebugControls_Debug_Hardware;
	public static String DS5DebugControls_Debug_Hardware_Warning;
	public static String DS5DebugControls_Select_Target_Error;
	/**
	 * Field names are the bundle keys exactly as written, so renaming a field here means renaming
	 * its key in the properties file as well.
	 */
	public static String DS5DebugControls_Select_Traget;
	
	//Messages uses in DS5ImportConvertWizard
	public static String DS5ImportConvertWizard_DS5_Import;
	
	//Messages uses in the DS5ImportWizardPage class
	public static String DS5ImportWizardPage_Wizard_Title;
	public static String DS5ImportWizardPage_Wizard_Description;
	public static String DS5ImportWizardPage_Select_Project;
	public static String DS5ImportWizardPage_Browse;
	public static String DS5ImportWizardPage_Browse_Button_Title;
	public static String DS5ImportWizardPage_Invalid_Path;
	public static String DS5ImportWizardPage_Mandatory_Files_Missing;
	public static String DS5ImportWizardPage_Invalid_Project;
	public static String DS5ImportWizardPage_Creating_Project;
	public static String DS5ImportWizardPage_Creation_Problems;
	public static String DS5ImportWizardPage_Project_Existing_In_Workspace;
	public static String DS5ImportWizardPage_DOT_Project_File_Missing;
	public static String DS5ImportWizardPage_Searching_For_Project;
	public static String DS5ImportWizardPage_Processing_Results;
	public static String DS5ImportWizardPage_Toolchain_Missing;
	
	/**
	 * NLS binds by field name rather than by position, so the spacing and order of these
	 * declarations do not affect loading.
	 */
	public static String	DS5ImportWizardPage_Toolchain_Intergrate;
	public static String	DS5ImportWizardPage_Libgen_Missing;
	
	public static String 	HEADING_DECORATE_START;
	public static String 	HEADING_DECORATE_END;
	public static String 	HEADING_DECORATE_END1;
	
	public static String RENAMEFILEEXTENSION;
	public static String PROJECT_REFRESH;
	
	public static String PROJECT_CONVERSION;
	public static String PROJECTCONVERSION;
	public static String	ARMNONEOPTIONSETTINGS;
	public static String	CREATE_INFO_FILE;
	public static String	EXTRACT_INTERNAL;
	public static String	LINKED_RESOURCE;
	public static String	OPTIONSETTINGS;
	public static String	EXCLUDEFILES;
	public static String	ARMNONE_EXCLUDE_SETTINGS;
	public static String	LAUNCHCONFIG;
	public static String 	LOGGING;
	public static String	CONVERSION_FAIL;
	public static String	CONVERSION_SUCCEEDED;
	public static String	CONVERSION_FAILED;
	public static String	CONVERSION_FAIL1;
	public static String GNUARM_UPGRADE_MSG_WIZARD;
	public static String DS5_Toolchain;
	
}
