/*
 * Holds the localized strings for this package's UI. The static initializer asks Eclipse NLS to
 * assign each public static String field the text stored under the key of the same name in the
 * bundle named by BUNDLE_NAME. This happens once, when the class is first loaded. The fields must
 * stay public, static and non-final for NLS to set them.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle, resolved within this package, with any locale-specific
     * variants alongside.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ui.common.messages"; //$NON-NLS-1$
	
    /**
     * Each field name is its lookup key, so renaming a field also requires renaming the key in
     * every properties file.
     */
    public static String DspTextMacroWarning;
    public static String linkerDeviceSecurityIdMessage;
    public static String misraNumberInvalid;
    //Common File List Control
    public static String FileListControlMoveUp;
    public static String FileListControlMoveDown;
    public static String FileListControlMoveToTop;
    public static String FileListControlMoveToBot;
    public static String FileListControlAdd;
    public static String FileListControlDelete;
    public static String FileListControlEdit;
    
    /**
     * Txt and Tip entries pair up, giving the label and the tooltip for the same dialog field.
     */
    public static String ConverterCRCDialog_OutputAddressTxt;
    public static String ConverterCRCDialog_OutputAddressTip;
    public static String ConverterCRCDialog_OperationRangeTxt;
    public static String ConverterCRCDialog_OperationRangeTip;
    public static String ConverterCRCDialog_OperationMethodTxt;
    public static String ConverterCRCDialog_OperationMethodTip;
    public static String ConverterCRCDialog_InitialValueTxt;
    public static String ConverterCRCDialog_InitialValueTip;
    public static String ConverterCRCDialog_EndianTxt;
    public static String ConverterCRCDialog_EndianTip;
    
    public static String LinkerInputDialog_InputFormat;
    public static String LinkerInputDialog_LibraryFormat;
    public static String LinkerInputDialog_BinaryFormat;
    public static String LinkerInputDialog_NoneSection;
    public static String LinkerInputDialog_CodeSection;
    public static String LinkerInputDialog_DataSection;
    public static String LinkerInputDialog_WarningMessage;
    public static String LinkerInputDialog_MoveUp;
    public static String LinkerInputDialog_MoveDown;
    public static String LinkerInputDialog_WorkspaceTitle;
    public static String LinkerInputDialog_WorkspaceMessage;
    public static String LinkerInputDialog_Title_Add;
    public static String LinkerInputDialog_Title_Edit;
    public static String LinkerInputDialog_FormatCb;
    public static String LinkerInputDialog_FileNameTxt;
    public static String LinkerInputDialog_ModuleNameTxt;
    public static String LinkerInputDialog_SectionNameTxt;
    public static String LinkerInputDialog_BoundaryAlignmentCb;
    public static String LinkerInputDialog_SectionAttributeCb;
    public static String LinkerInputDialog_SymbolNameTxt;
    public static String LinkerInputDialog_WorkspaceBtn;
    public static String LinkerInputDialog_FileSystemBtn;
    public static String LinkerInputDialog_OKBtn;
    public static String LinkerInputDialog_CancelBtn;
    
    public static String LinkerInputDialog_BrowseWorkspaceDialogFileErr;
    
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, because the class only carries static strings.
	 */
	private Messages() {
	}
}
