/*
 * Holds the plug-in's display and output strings as public static fields, grouped by the code that
 * uses them (model, output list, headless application). The static initializer passes
 * BUNDLE_NAME_MESSAGES and this class to NLS.initializeMessages, which fills the non-final String
 * fields from the messages properties file by matching field names. The final fields are fixed
 * constants.
 */
package com.velrator.cdt.stackanalysis.model.common;

import org.eclipse.osgi.util.NLS;

/**
 * This class is used to include all variables, file name and project name then
 * set values related from the messages properties file via NLS
 */
public class LocalMessages extends NLS {
	/**
	 * The static initializer loads messages from BUNDLE_NAME_MESSAGES, not from BUNDLE_NAME.
	 */
	public static final String BUNDLE_NAME = "com.velrator.cdt.stackanalysis.model"; //$NON-NLS-1$
	public static final String StackAnalysisModel_ID = "com.velrator.cdt.stackanalysis.model";

	public static String StackAnalysisModel_MarkRecursive;
	public static String StackAnalysisModel_MarkRoot;

	public static String StackAnalysisModel_SymbolTitle;
	public static String StackAnalysisModel_UnitDisplay;

	public static String OutputList_StandardLibraryType;
	public static String OutputList_MaxStackSizeLine;

	public static String OutputList_SymbolStructure;
	public static String OutputList_HeaderDetailInfo;
	public static String OutputList_VersionInfo;
	public static String OutputList_HeaderInfo;
	/**
	 * AbstractGraph puts this text in the relationship map for each "Unknown address" callee,
	 * which marks an indirect call.
	 */
	public static String Function_Pointer;
	public static String Unknown_Source;
	/**
	 * Padded to a fixed column width: "    Un-use  " and "       N/A  " are both 12 characters, so
	 * either one fits the same output column.
	 */
	public static final String OutputList_Unuse = "    Un-use  "; //$NON-NLS-1$
	public static final String OutputList_NA = "       N/A  ";

	public static final String OutputList_HeaderAfterDetailInfo = "  Attributes     Address        Size  Stack size  Source ";

	private static final String BUNDLE_NAME_MESSAGES = "com.velrator.cdt.stackanalysis.model.common.messages"; //$NON-NLS-1$

	public static String Application_NoArgument;
	public static String Application_Analyzing;
	public static String Application_CannotReadUserLibraryFiles;
	public static String Application_CannotImportFile;
	public static String Application_AnalysisCompleted;
	/**
	 * The headless application builds its output name as the input path without its extension,
	 * plus this suffix, plus ".csv". For example, "dir/app.sni" becomes "dir/app" + suffix +
	 * ".csv".
	 */
	public static String Application_UnderscoreStackAnalysis;
	public static String Application_CallerFunctions;
	public static String Application_Function;
	public static String Application_CalleeFunctions;
	public static String Application_Output;
	public static String Application_CannotGenerateFile;

	public static String Application_Attribute;
	public static String Application_Address;
	public static String Application_Size;
	public static String Application_StackSize;
	public static String Application_Source;
	public static String Application_ShowRequiredStack;
	public static String Application_ShowUsedStack;
	public static String Application_DoNotShowStackSize;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME_MESSAGES, LocalMessages.class);
	}
}
