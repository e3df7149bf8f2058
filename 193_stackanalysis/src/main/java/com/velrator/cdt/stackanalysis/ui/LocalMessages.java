/*
 * Holds the user-visible text and a few fixed keys and formats for the stack analysis UI. The
 * static block at the end has the Eclipse NLS class fill each non-final public static String field
 * from the properties bundle named by BUNDLE_NAME, so the text is ready as soon as the class is
 * first loaded. Fields declared final keep the values written here and are not read from the
 * bundle. The action classes read these fields for their labels, tooltips, dialog titles and
 * messages.
 */
package com.velrator.cdt.stackanalysis.ui;

import org.eclipse.osgi.util.NLS;

public class LocalMessages extends NLS {
	/**
	 * Base name of the bundle: it points to messages.properties, and any locale variants, in this
	 * package, so moving the package or renaming the file means changing this string too.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.stackanalysis.ui.messages"; //$NON-NLS-1$
	/**
	 * Final, so NLS leaves it alone; its value is the same string as the plug-in ID in Activator.
	 */
	public static final String StackAnalysis_ID = "com.velrator.cdt.stackanalysis.ui";
	/**
	 * Each non-final field gets the bundle entry whose key is exactly the field name. If a key is
	 * missing, NLS puts its own missing-message text in the field instead, so renaming a field
	 * without renaming its key silently breaks that label.
	 */
	public static String StackAnalysis_name;
	public static String LeftPane_RootNodeLabel;
	public static String RightPane_SymbolColumn;
	public static String RightPane_AttributesColumn;
	public static String RightPane_AddressColumn;
	public static String RightPane_AddressColumn_NA;
	public static String RightPane_SizeColumn;
	public static String RightPane_StackSizeColumn;
	public static String RightPane_SourceColumn;
	public static String RightPane_NoSearchResult;
	public static String RightPane_HasResult;
	
	/**
	 * Toolbar labels and tooltips read by the action classes; some actions add a shortcut hint
	 * such as " (Ctrl+F)" in code rather than in these strings.
	 */
	public static String Toolbar_OutputList;
	public static String Toolbar_OutputList_Tooltip;
	public static String Toolbar_CollapseAll;
	public static String Toolbar_ExpandAll;
	public static String Toolbar_Find;
	public static String Toolbar_Find_Tooltip;
	public static String Toolbar_FindNext;
	public static String Toolbar_FindNext_Tooltip;
	public static String Toolbar_FindPrevious;
	public static String Toolbar_FindPrevious_Tooltip;
	public static String Toolbar_JumpToSource;
	public static String Toolbar_JumpToSource_Tooltip;
	public static String Toolbar_UserLibraryOptions;
	public static String Toolbar_UserLibraryOptions_Tooltip;
	public static String Toolbar_ShowAllSymbols;
	public static String Toolbar_ShowAllSymbols_Tooltip;
	public static String Toolbar_ShowSimpleSymbols;
	public static String Toolbar_ShowSimpleSymbols_Tooltip;
	public static String Toolbar_ShowRequiredStack;
	public static String Toolbar_ShowUsedStack;
	public static String Toolbar_DoNotShowStackSize;

	public static String Button_OK;
	public static String Button_Cancel;
	
	/**
	 * File-type names for the export save dialog. OutputListAction pairs entries 1 and 2 with
	 * "*.csv" and "*.*", and entries 3 and 2 with "*.txt" and "*.*", so entry 2 is the shared
	 * all-files label.
	 */
	public static String Dialog_Filter_1;
	public static String Dialog_Filter_2;
	public static String Dialog_Filter_3;

	public static String FindDialog_Title;
	public static String FindDialog_LabelCondition;
	public static String FindDialog_TextField;
	public static String FindDialog_btnNext;
	public static String FindDialog_Cancel;
	public static String FindDialog_FailInput;
	public static String FindDialog_FailInput_Contents;
	public static String FindDialog_CannotFindSymbol;

	public static String UserLibraryOptionsDialog_Title;
	public static String UserLibraryOptionsDialog_FileNameColumn;
	public static String UserLibraryOptionsDialog_FilePathColumn;
	public static String UserLibraryOptionsDialog_FileStatusColumn;
	public static String UserLibraryOptionsDialog_Add;
	public static String UserLibraryOptionsDialog_Remove;
	public static String UserLibraryOptionsDialog_MoveUp;
	public static String UserLibraryOptionsDialog_MoveDown;
	public static String UserLibraryOptionsDialog_EnableAll;
	public static String UserLibraryOptionsDialog_DisableAll;
	public static String UserLibraryOptionsDialog_Description;
	public static String UserLibraryOptionsDialog_DescriptionPath;
	public static String UserLibraryOptionsDialog_AddLibTitle;
	public static String UserLibraryOptionsDialog_CannotReadDescription;
	//[NoOfItems][Item1][Item2]...[Itemnn]
	public static final String KeyToSaveLoad_UlibNumber = "ULibNumber";
	/**
	 * Format for the key of each saved user library item, which sits after the item count stored
	 * under "ULibNumber"; formatted with an index of 3 it gives the key "Ulib3".
	 */
	public static final String KeyToSaveLoad_UlibContents = "Ulib%d";
	
	/**
	 * Extensions include the leading dot, so they can be compared with the end of a file name or
	 * appended to a base name as they are.
	 */
	public static final String StackAnalysis_Extension_SNI = ".sni";
	public static final String StackAnalysis_Extension_CSV = ".csv";
	/**
	 * Message job
	 */
	public static String JobTitle_Importing;
	public static String JobTitle_Searching;
	
	/**
	 * 
	 * Message File
	 */
	public static String File_NotExist;
	public static String File_IllegalFormat;
	public static String File_NotFound;
	public static String File_CannotAccess;
	public static String File_AlreadyExist;
	
	/**
	 * Message Popup
	 */
	public static String StackAnalysis_InfoMessage_CannotOpenSource_LackInfo;
	public static String StackAnalysis_InfoMessage_CannotOpenSource_ExtractSupportedApplication;
	public static String StackAnalysis_InfoMessage_CannotOpenSource;
	public static String StackAnalysis_InfoMessage_CannotOpenSource_NotAvailableApplication;
	public static String StackAnalysis_InfoMessage_ConnectToDebugTool;
    public static String StackAnalysis_InfoMessage_ExportSuccessful;
	public static String StackAnalysis_WarningMessage_CannotOpenAFile;
	public static String StackAnalysis_WarningMessage_CannotOpenFiles;
	public static String StackAnalysis_WarningMessage_CannotOpenFiles_GCCARM_Toolchain;
	public static String StackAnalysis_WarningMessage_CannotOpenFiles_GCCARM_Toolchain_RA_Device;
	public static String StackAnalysis_WarningMessage_CannotOpenFiles_LLVM;
	public static String StackAnalysis_WarningMessage_CannotReadAFile;
	public static String StackAnalysis_WarningMessage_ImportUnsuccessful;
	public static String StackAnalysis_WarningMessage_WrongFormatStackFile;
	public static String StackAnalysis_WarningMessage_OverMaximumItems;
	public static String StackAnalysis_WarningMessage_Over100000;
	public static String StackAnalysisView_StackInfo_Tab;
	public static String StackAnalysisView_SearchResult_Tab;
	
	/**
	 * Final constant kept in code, so it is not translated with the rest.
	 */
	public static final String Toolchains_Velrator = "velrator";
	
	public static String StackAnalysis_MarkRecursive;
	
	/**
	 * Radix dialog
	 */
	public static String RadixAction_caption;
	/**
	 * Radix dialog strings, with one group for the size column and one for the stack size column,
	 * each offering a hex and a decimal option.
	 */
	public static String RadixDlg_title;
	public static String RadixDlg_grpSize;
	public static String RadixDlg_grpStackSize;
	public static String RadixDlg_Hex_1_Opt;
	public static String RadixDlg_Hex_3_Opt;
	public static String RadixDlg_Decimal_2_Opt;
	public static String RadixDlg_Decimal_4_Opt;
	
	/**
	 * Find dialog
	 */
	public static String FindDlg_btnPrevious;
	public static String FindDlg_btnFindAll;
	public static String FindDlg_LabelCondition;
	public static String FindDlg_LabelStackSize;
	public static String FindDlg_LabelCodeSize;
	public static String FindDlg_CaseSensitive_Opt;
	public static String FindDlg_OnlyCurrentPath_Opt;
	public static String FindDlg_grpOptions;
	public static String FindDlg_Error_Description;

	/**
	 * Labels for the search conditions: text matches for names, and numeric comparisons for sizes.
	 */
	public static String Search_Condition_Equals;
	public static String Search_Condition_EqualsTo;
	public static String Search_Condition_Begins;
	public static String Search_Condition_Ends;
	public static String Search_Condition_Contains;
	public static String Search_Condition_Greater;
	public static String Search_Condition_GreaterOrEquals;
	public static String Search_Condition_LessOrEquals;
	public static String Search_Condition_Less;
	
	public static String Search_NotAvailable;
	
	public static String Search_FunctionNameErrorDescription;
	public static String Search_StackErrorDescription;
	public static String Search_CodeErrorDescription;
	
	public static String Searching_Label;
	public static String Sorting_notAvailable;
	
	public static String Property_outStackInfoFile;
	public static String Property_outStackInfoFileTip;
	
	/**
	 * Final, so this "OK" is a fixed value and not a bundle entry, unlike the messages on either
	 * side of it.
	 */
	public static final String User_Library_Dialog_OK = "OK";
	public static String User_Library_Dialog_File_not_found;
	public static String User_Library_Dialog_Wrong_format;
	
	/**
	 * Number formats for the size columns. With the value 255, HEXADECIMAL_format gives "0xff"
	 * (lower case, no padding) and DECIMAL_format gives "255".
	 */
	public static final String HEXADECIMAL_format = "0x%x";
	public static final String DECIMAL_format = "%d";
	
	public static String Table_CallerFunctions;
	public static String Table_Function;
	public static String Table_CalleeFunctions;
	public static String Table_Attribute;
	public static String Table_Address;
	public static String Table_Size;
	public static String Table_StackSize;
	public static String Table_Source;
	public static String TreeTab_Name;
	public static String TableTab_Name;
	
	public static String File_SpecifyAgain;
	public static String StackAnalysis_InfoMessage_AddAndEnableCompiler;
	public static String StackAnalysis_WarningMessage_Instruction_CC_Toolchain;
	public static String StackAnalysis_WarningMessage_Instruction_CCRH_Toolchain;
	public static String StackAnalysis_WarningMessage_Instruction_GNU_Toolchain;
	public static String StackAnalysis_WarningMessage_Instruction_GNUARM_Toolchain;
	public static String StackAnalysis_WarningMessage_Instruction_GNUARM_Toolchain_RA_Device;
	public static String StackAnalysis_WarningMessage_Instruction_LLVM_Toolchain_RA_Device;
	public static String StackAnalysis_WarningMessage_CleanProject;
	
	public static String StackAnalysis_WarningMessage_CannotDisplay;
	public static String StackAnalysis_WarningMessage_NeedMoreTimeToDisplay;
	
	public static String Sorting_WaitProgress;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LocalMessages.class);
	}
}
