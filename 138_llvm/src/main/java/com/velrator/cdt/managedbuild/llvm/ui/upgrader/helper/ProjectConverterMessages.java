/*
 * Holds localized UI strings for the project converter. NLS fills each public static String field
 * from the properties bundle, matching keys by field name, when the class is first loaded.
 */
package com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper;

import org.eclipse.osgi.util.NLS;

public class ProjectConverterMessages extends NLS {
	/**
	 * Base name of the properties resource that the keys are read from.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper.projectconvertermessages"; //$NON-NLS-1$

	public static String ProjectConversionRunner_Error_NoToolchain;

	public static String ProjectConversionRunner_Error_NoConverter;

	public static String ProjectConversionRunner_Error_ConverterNotApplicable;

	public static String ProjectConversionRunner_Error_Unknown;

	public static String ProjectConversionRunner_Error_Generic;

	public static String ProjectConversionRunner_Monitor_Task;


	public static String ProjectConversionRunner_Status_Generic;

	public static String ProjectConversionRunner_Error_ReadDataFailed;


	public static String ProjectConversionWizard_Title;

	public static String ProjectConversionWizard_Error_Generic;
	/**
	 * Field order does not matter here. The fields declared after the static block have no
	 * initializers of their own, so the values loaded by initializeMessages stay in place.
	 */
	public static String ProjectSelectionWizardPage_Description;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ProjectConverterMessages.class);
	}

	public static String LLVM_Toolchain;
	public static String LLVM_Toolchain_Version;

	public static String Tool_Group;
	public static String Linker_File;
	public static String Assembler_File;
	public static String ImportWizardPage_Invalid_Project;
	public static String LLVM_Conversion_Warning;
	public static String ProjectSelectionWizardPage_Error_NoToolchain;
	public static String ProjectSelectionWizardPage_Files_Checked;

	/**
	 * Private constructor, because the class is only a holder for static fields.
	 */
	private ProjectConverterMessages() {
	}
}
