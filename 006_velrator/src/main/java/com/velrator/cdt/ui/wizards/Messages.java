/*
 * Holds localized strings as public static fields, filled once by NLS when the class loads.
 */
package com.velrator.cdt.ui.wizards;

import org.eclipse.osgi.util.NLS;

@Deprecated(forRemoval = true)
public class Messages extends NLS {
	/**
	 * Names the messages bundle in this package; NLS resolves it to messages.properties there,
	 * plus any locale variants.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ui.wizards.messages"; //$NON-NLS-1$

	/**
	 * The class only carries static fields, so the private constructor keeps it from being
	 * created.
	 */
	private Messages() {
		// do not instantiate
	}

	static {
		// Each public static String field gets the bundle value whose key equals the field name
		// exactly, so renaming a field or a key without the other leaves that field without its
		// text.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
		
	public static String Summary_ProjectGenerator;
	public static String Summary_ProjectSummary;
	public static String Summary_ProjectName;
	public static String Summary_GenerationFiles;
	public static String Summary_Summary;
	public static String Summary_ProjectDir;
	public static String Summary_CPUType;
	public static String Summary_CPUSeries;
	public static String Summary_ProjectSummary_title;
	public static String Summary_Lib_Project;
	public static String Summary_ProjectSummary_details;
	public static String Summary_RtosName;
	public static String Summary_TCName;
	public static String Summary_TCVersion;
	public static String Summary_OkBtn;
	public static String Summary_CancelBtn;
	public static String Summary_OKCancelMessage;
	public static String BUILD_HEADER1;
	public static String BUILD_HEADER2;
	
	
	public static String SummaryPage_VectorTableText;
	public static String SummaryPage_DefinitionRegisterText;
	public static String SummaryPage_DefineInterruptEventRegisterText;
	public static String SummaryPage_InterruptHandlerText;
	public static String SummaryPage_ExceptionHandlerText;
	public static String SummaryPage_InterruptHandlerDeclarationsText;
	public static String SummaryPage_MainProgramText;
	public static String SummaryPage_HardwareInitializationText;
	public static String SummaryPage_ResetProgramText;
	/**
	 * the name string for an option of VelratorCommonBuilder property
	 */
	public static String VelratorCommonBuilder_BuildOptionNotSupported;
	
	public static String SummaryPage_AliasesIntegerTypeText;

	
}
