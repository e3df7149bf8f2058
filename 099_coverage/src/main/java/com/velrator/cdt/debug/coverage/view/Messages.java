/*
 * Holds this package's user-visible strings as public static fields that Eclipse's NLS loader
 * fills from a properties bundle when the class is first initialized. Each field name is a key in
 * that bundle, so renaming a field without renaming its key loses the text. Callers read fields
 * such as Messages.StatusLabelProvider_Enabled directly. Some values are used as format patterns
 * or compared with model data rather than only displayed.
 */
package com.velrator.cdt.debug.coverage.view;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its initializeMessages helper.
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle on the class path: the loader turns the dots into slashes and reads
	 * messages.properties from this package, plus locale variants such as messages_fr.properties
	 * when they exist. The NON-NLS marker tells the string externalization check that this literal
	 * is not itself text to translate.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.view.messages"; //$NON-NLS-1$
	/**
	 * Each field is assigned by reflection the bundle value with the same key, so it must stay
	 * public, static and non-final. A field whose key is missing gets a missing-message text
	 * rather than null, so callers that format or compare these values meet no
	 * NullPointerException from an absent entry, but they will show that marker text.
	 */
	public static String CoverageLabelProvider_0;
	public static String CoverageLabelProvider_1;
	/**
	 * The Coverageview block is in string order of the names, which is why Coverageview_100 comes
	 * before Coverageview_11; the order has no effect on loading. The numbers are only key names,
	 * and gaps such as 15 or 20 to 30 need no entries.
	 */
	public static String Coverageview_0;
	public static String Coverageview_1;
	public static String Coverageview_10;
	public static String Coverageview_100;
	public static String Coverageview_101;
	public static String Coverageview_102;
	public static String Coverageview_103;
	public static String Coverageview_104;
	public static String Coverageview_105;
	public static String Coverageview_106;
	public static String Coverageview_107;
	public static String Coverageview_108;
	public static String Coverageview_109;
	public static String Coverageview_11;
	public static String Coverageview_110;
	public static String Coverageview_111;
	public static String Coverageview_112;
	public static String Coverageview_113;
	public static String Coverageview_114;
	public static String Coverageview_115;
	public static String Coverageview_116;
	public static String Coverageview_117;
	public static String Coverageview_118;
	public static String Coverageview_119;
	public static String Coverageview_12;
	public static String Coverageview_120;
	public static String Coverageview_121;
	public static String Coverageview_124;
	public static String Coverageview_125;
	public static String Coverageview_126;
	public static String Coverageview_127;
	public static String Coverageview_128;
	public static String Coverageview_13;
	public static String Coverageview_14;
	public static String Coverageview_16;
	public static String Coverageview_17;
	public static String Coverageview_18;
	public static String Coverageview_19;
	public static String Coverageview_2;
	public static String Coverageview_3;
	public static String Coverageview_31;
	public static String Coverageview_36;
	public static String Coverageview_37;
	public static String Coverageview_38;
	public static String Coverageview_39;
	public static String Coverageview_4;
	public static String Coverageview_40;
	public static String Coverageview_41;
	public static String Coverageview_42;
	public static String Coverageview_43;
	public static String Coverageview_44;
	public static String Coverageview_45;
	public static String Coverageview_46;
	public static String Coverageview_47;
	public static String Coverageview_48;
	public static String Coverageview_49;
	public static String Coverageview_5;
	public static String Coverageview_50;
	public static String Coverageview_51;
	public static String Coverageview_52;
	public static String Coverageview_53;
	public static String Coverageview_54;
	public static String Coverageview_55;
	public static String Coverageview_56;
	public static String Coverageview_57;
	public static String Coverageview_6;
	public static String Coverageview_64;
	public static String Coverageview_7;
	public static String Coverageview_72;
	public static String Coverageview_73;
	public static String Coverageview_74;
	public static String Coverageview_75;
	public static String Coverageview_79;
	public static String Coverageview_8;
	public static String Coverageview_80;
	public static String Coverageview_81;
	public static String Coverageview_82;
	public static String Coverageview_83;
	public static String Coverageview_84;
	public static String Coverageview_85;
	public static String Coverageview_86;
	public static String Coverageview_87;
	public static String Coverageview_88;
	public static String Coverageview_89;
	public static String Coverageview_9;
	public static String Coverageview_90;
	public static String Coverageview_91;
	public static String Coverageview_92;
	public static String Coverageview_93;
	public static String Coverageview_94;
	public static String Coverageview_95;
	public static String Coverageview_96;
	public static String Coverageview_97;
	public static String Coverageview_98;
	public static String Coverageview_99;
	public static String CoverageViewPartListener2_0;
	public static String CoverageViewPartListener2_1;
	public static String CoverageViewPartListener2_2;
	public static String FileOpenJob_12;
	public static String FileOpenJob_13;
	public static String FileOpenJob_17;
	public static String FileOpenJob_7;
	public static String FileSaveJob_10;
	public static String FileSaveJob_11;
	public static String FileSaveJob_22;
	public static String FileSaveJob_27;
	public static String FileSaveJob_36;
	public static String FileSaveJob_5;
	/**
	 * ProjectLabelProvider_4 and ProjectLabelProvider_6 are compared, ignoring case, with a folder
	 * model's folder type to pick the binaries and address icons, so their bundle values decide
	 * which folders get those icons. ProjectLabelProvider_12 is the text for a model without a
	 * title, and ProjectLabelProvider_13 precedes the class name in the exception for an
	 * unsupported element.
	 */
	public static String ProjectLabelProvider_0;
	public static String ProjectLabelProvider_12;
	public static String ProjectLabelProvider_13;
	public static String ProjectLabelProvider_2;
	public static String ProjectLabelProvider_4;
	public static String ProjectLabelProvider_6;
	public static String ProjectLabelProvider_8;
	/**
	 * FolderType_Binaries and FolderType_Ranges are shown for folders whose type is exactly
	 * binaries or addresses; a folder whose type equals Variable_Title, ignoring case, gets the
	 * project icon.
	 */
	public static String ProjectLabelProvider_FolderType_Binaries;
	public static String ProjectLabelProvider_FolderType_Ranges;
	public static String ProjectLabelProvider_Variable_Title;
	public static String Snippet026TreeViewerTabEditing_0;
	public static String Snippet026TreeViewerTabEditing_1;
	public static String Snippet026TreeViewerTabEditing_10;
	public static String Snippet026TreeViewerTabEditing_11;
	public static String Snippet026TreeViewerTabEditing_2;
	public static String Snippet026TreeViewerTabEditing_3;
	public static String Snippet026TreeViewerTabEditing_4;
	public static String Snippet026TreeViewerTabEditing_5;
	public static String Snippet026TreeViewerTabEditing_6;
	public static String Snippet026TreeViewerTabEditing_7;
	public static String Snippet026TreeViewerTabEditing_8;
	public static String Snippet026TreeViewerTabEditing_9;
	/**
	 * StatusLabelProvider_5 is a String.format pattern given one argument, the Enabled or Disabled
	 * text, so its conversion must accept a string; a %d there would make the status column throw
	 * IllegalFormatConversionException while painting.
	 */
	public static String StatusLabelProvider_0;
	public static String StatusLabelProvider_1;
	public static String StatusLabelProvider_2;
	public static String StatusLabelProvider_3;
	public static String StatusLabelProvider_4;
	public static String StatusLabelProvider_5;
	public static String StatusLabelProvider_Enabled;
	public static String StatusLabelProvider_Disabled;
	public static String TreeViewerPlugin_0;
	public static String TreeViewerPlugin_1;
	/**
	 * From here on the fields are not sorted; loading matches by name, so a new key can be added
	 * anywhere in the list.
	 */
	public static String Coverageview_Query_FeatureSupported_JobName;
	public static String Coverageview_Connected_JobName;
	public static String Coverageview_tbtmNewItem_text;
	public static String Coverageview_tblclmnNewColumn_text;
	public static String Coverageview_tblclmnNewColumn_1_text;
	public static String Coverageview_tblclmnNewColumn_2_text;
	public static String Coverageview_tbtmNewItem_1_text;
	public static String Coverageview_tblclmnNewColumn_3_text;
	public static String Coverageview_tblclmnNewColumn_3_text_1;
	public static String Coverageview_tblclmnNewColumn_4_text;
	public static String Coverageview_tblclmnNewColumn_5_text;
	public static String Coverageview_tblclmnNewColumn_text_1;
	public static String Coverageview_tblclmnNewColumn_1_text_1;
	public static String Coverageview_tblclmnNewColumn_3_text_2;
	public static String Coverageview_tblclmnNewColumn_4_text_1;
	public static String Coverageview_tblclmnNewColumn_5_text_1;
	public static String Coverageview_tblclmnNewColumn_6_text;
	public static String Coverageview_tblclmnNewColumn_7_text;
	public static String Coverageview_tblclmnNewColumn_8_text;
	public static String Coverageview_tblclmnNewColumn_9_text;
	public static String Coverageview_tblclmnNewColumn_10_text;
	public static String Coverageview_tblclmnNewColumn_11_text;
	public static String Coverageview_action_1_text;
	public static String Coverageview_action_2_text;
	public static String Coverageview_action_3_text;
	public static String Coverageview_action_4_text;
	public static String Coverageview_action_5_text;
	public static String Coverageview_action_6_text;
	public static String Coverageview_action_7_text;
	public static String Coverageview_action_8_text;
	public static String Coverageview_action_9_text;
	public static String Coverageview_action_10_text;
	public static String Coverageview_action_11_text;
	public static String Coverageview_Branched_Lines;
	public static String Coverageview_Branched_Lines_ToolTip;
	public static String Coverageview_Covered_Line_Toggle;
	public static String Coverageview_Covered_Lines_ToolTip;
	public static String Coverageview_Enable_Coverage_Action;
	public static String Coverageview_Enable_Coverage_ToolTip;
	public static String Coverageview_UnCovered_Lines;
	public static String Coverageview_UnCovered_Lines_ToolTip;
	/**
	 * Shown in the name column of the data coverage table in place of the internal total-row
	 * marker name.
	 */
	public static String DataCoverageLabelProvider_Total_String_Name;
	public static String GetCoverageBinaryJob_0;
	public static String Coverageview_UnsupportSelectedContext;
	public static String Coverageview_DialogWarningOutOfAutoRange_Title;
	public static String Coverageview_DialogWarningOutOfAutoRange;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so no code outside this class can create an instance.
	 */
	private Messages() {
	}
}
