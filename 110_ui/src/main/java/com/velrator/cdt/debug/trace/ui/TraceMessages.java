/*
 * Supplies the localized texts of the trace views and dialogs as public static String fields,
 * which the Eclipse NLS mechanism fills from a properties bundle when the class is first
 * initialized. The static block runs once, before any field can be read through the class. It
 * binds each field to the bundle key with exactly the same name. Callers then read the fields
 * directly, and nothing in this class changes them afterwards. So a new message needs both a field
 * here and an identically spelled key in the properties file, or the text will not appear.
 */
package com.velrator.cdt.debug.trace.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Constants for Trace messages
 */
public class TraceMessages extends NLS {

	/**
	 * Base name of the bundle: NLS turns the dots into path separators and looks for
	 * tracemessages.properties in this package, trying locale-specific variants of that name
	 * before the plain one, so a translation only has to add a suffixed file with the same keys.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.trace.ui.tracemessages"; //$NON-NLS-1$

	/**
	 * Static initialization guarantees the binding happens before first use; a field whose key is
	 * absent from the bundle is given a placeholder text naming the missing key instead of staying
	 * null, so a typo shows up in the UI rather than as a NullPointerException.
	 */
	static
	{
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, TraceMessages.class);
	}

    /**
     * The class only carries static fields, so it is never instantiated.
     */
    private TraceMessages() {}

	/*** global and reusable messages ***/
	public static String TraceView_Timestamp_Column_Name;
	/**
	 * NLS assigns values by reflection to fields that are public, static and not final; making any
	 * of these fields final, or renaming one without renaming its key, breaks the binding for that
	 * text.
	 */
	public static String TraceView_Enable;
	public static String TraceView_Enable_TooltipText;
	/**
	 * These unprefixed dialog button and title keys are separate from the TraceView_-prefixed ones
	 * further down, so editing the text of one key leaves the other unchanged even when both read
	 * the same.
	 */
	public static String FilterTraceDialog_Btn_Apply;
	public static String FilterTraceDialog_Btn_Filter;
	public static String FindTraceDialog_Btn_Close;
	public static String FindTraceDialog_Btn_Find_Next;
	public static String FindTraceDialog_Btn_Find_Previous;
	public static String FindTraceDialog_Title;

	/**
	 * Range and exclude labels for the filter composites; like every field here, they carry only
	 * text, and which widget shows them is decided by the code that reads them.
	 */
	public static String TraceView_FilterRangeComposite_Range;
	public static String TraceView_FilterRangeComposite_Exclude;
	public static String TraceView_FilterStringComposite_Exclude;
	public static String TraceView_FilterFixedStringComposite_Exclude;
	/*** end of global and reusable messages ***/

	public static String TraceView_AcquisitionDialog_Title;
	/**
	 * Acquisition dialog texts are grouped as a heading field followed by one field per option it
	 * lists, for mode, output, type and capacity; the option texts come solely from the bundle,
	 * not from the field names.
	 */
	public static String TraceView_AcquisitionDialog_Trace_Mode;
	public static String TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full;
	public static String TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Stop;
	public static String TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Full_Break;
	public static String TraceView_AcquisitionDialog_Trace_Output;
	public static String TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Trace_Output;	
	public static String TraceView_AcquisitionDialog_Trace_Output_Trace_Output_CPU_Execution;
	public static String TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Do_Not_Output;
	public static String TraceView_AcquisitionDialog_Trace_Type;
	public static String TraceView_AcquisitionDialog_Trace_Type_Branch;
	public static String TraceView_AcquisitionDialog_Trace_Type_BranchDataAccess;
	public static String TraceView_AcquisitionDialog_Trace_Type_DataAccess;
	public static String TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData;
	public static String TraceView_AcquisitionDialog_Trace_Type_AccessNoData;	
	public static String TraceView_AcquisitionDialog_Trace_Capacity;
	/**
	 * One label per capacity step: single steps 1K to 8K, then 4K steps up to 64K, 64K steps up to
	 * 960K, then 1M to 4M and doubling up to 512M; each needs its own key in the bundle.
	 */
	public static String TraceView_AcquisitionDialog_Trace_Capacity_1K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_2K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_4K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_8K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_12K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_16K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_20K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_24K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_28K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_32K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_36K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_40K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_44K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_48K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_52K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_56K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_60K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_64K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_128K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_192K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_256K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_320K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_384K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_448K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_512K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_576K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_640K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_704K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_768K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_832K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_896K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_960K;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_1M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_2M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_3M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_4M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_8M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_16M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_32M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_64M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_128M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_256M;
	public static String TraceView_AcquisitionDialog_Trace_Capacity_512M;	
	/**
	 * Timestamp division labels for none, 1/16, 1/256 and 1/4096, followed by the on/off and
	 * display-mode labels of the timestamp setting.
	 */
	public static String TraceView_AcquisitionDialog_Trace_TimestampDivision_None;
	public static String TraceView_AcquisitionDialog_Trace_TimestampDivision_1_16;
	public static String TraceView_AcquisitionDialog_Trace_TimestampDivision_1_256;
	public static String TraceView_AcquisitionDialog_Trace_TimestampDivision_1_4096;
	public static String TraceView_AcquisitionDialog_Trace_TimestampEnable;
	public static String TraceView_AcquisitionDialog_Trace_TimestampDisplayMode;
	public static String TraceView_AcquisitionDialog_Trace_TimestampEnable_on;
	public static String TraceView_AcquisitionDialog_Trace_TimestampEnable_off;
	/**
	 * Bus master labels for CPU and DMA, then the software trace and LPD soft trace groups, each
	 * with per-type labels and separate address labels for the types that have one.
	 */
	public static String TraceView_AcquisitionDialog_Trace_BusMasterDataAccess;
	public static String TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableCPU;
	public static String TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableDMA;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBCP;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBTAG;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBTAG_Address;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBPUSH;
	public static String TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBPUSH_Address;
	public static String TraceView_AcquisitionDialog_Trace_StartAddressForAccessNoData;
	public static String TraceView_AcquisitionDialog_Trace_EndAddressForAccessNoData;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Enable;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Mode;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Output;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Types;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBCP;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBTAG;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBTAG_Address;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBPUSH;
	public static String TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBPUSH_Address;
	/**
	 * Validation texts for address entry; any {0}-style placeholders in the bundle values are
	 * filled only when a caller formats them with NLS.bind, since reading the field alone yields
	 * the raw text.
	 */
	public static String TraceView_AcquisitionDialog_Messages_InvalidAddress;
	public static String TraceView_AcquisitionDialog_Messages_InvalidStartAddress;
	public static String TraceView_AcquisitionDialog_Messages_InvalidEndAddress;
	public static String TraceView_AcquisitionDialog_Messages_InvalidAddressRange;
	public static String TraceView_AcquisitionDialog_Messages_InvalidLimitStartAddress;
	public static String TraceView_AcquisitionDialog_Messages_InvalidLimitEndAddress;
	public static String TraceView_AcquisitionDialog_Messages_CannotSet;
	/**
	 * General view texts for toolbar labels, viewer column headers and job names follow; their
	 * order here has no effect on binding, which goes by name only.
	 */
	public static String TraceView_Title;
	public static String TraceView_Save;
	public static String TraceView_Load;
	public static String TraceView_Filter;
	public static String TraceView_Find;
	public static String TraceView_Acquisition;
	public static String TraceView_View_Loaded_Data;
	public static String TraceView_Goto_Source;
	public static String TraceView_Bus_Viewer_Label;
	public static String TraceView_Disassembly_Viewer_Address;
	public static String TraceView_Disassembly_Viewer_Cycle;
	public static String TraceView_Disassembly_Viewer_Instruction;
	public static String TraceView_Disassembly_Viewer_Label;
	public static String TraceView_Disassembly_Viewer_Object_Code;
	public static String TraceView_Source_Viewer_Line;
	public static String TraceView_Source_Viewer_Address;
	public static String TraceView_Source_Viewer_Now;
	public static String TraceView_Source_Viewer_Source;
	public static String TraceViewBusModeContentProvider_Job_Name;
	public static String TraceView_FilterTraceDialog_Btn_Apply;
	public static String TraceView_FilterTraceDialog_Title;
	/**
	 * Filter dialog error texts come in Title/Text pairs, plus separate messages for bad decimal
	 * and hexadecimal input.
	 */
	public static String TraceView_FilterDialog_Messages_invalidStartValueTitle;
	public static String TraceView_FilterDialog_Messages_invalidStartValueText;
	public static String TraceView_FilterDialog_Messages_invalidRangeValueTitle;
	public static String TraceView_FilterDialog_Messages_invalidRangeValueText;
	public static String TraceView_FilterDialog_Messages_invalidValueTitle;
	public static String TraceView_FilterDialog_Messages_invalidValueText;
	public static String TraceView_FilterDialog_Messages_invalidDecimalValue;
	public static String TraceView_FilterDialog_Messages_invalidHexadecimalValue;
	public static String TraceView_FindTraceDialog_Title;
	public static String TraceView_FindTraceDialog_Btn_Find_Next;
	public static String TraceView_FindTraceDialog_Btn_Find_Previous;
	public static String TraceView_FindTraceDialog_Btn_Close;
	public static String TraceView_GetColumnInfo_Job_Name;
	public static String TraceView_SendFilterMessage_Job_Name;
	/**
	 * This key is spelled with a lower-case v in Traceview, unlike its neighbours, and the bundle
	 * key must use the same spelling because the lookup is case-sensitive.
	 */
	public static String Traceview_SendFindMessage_Job_Name;
	public static String TraceView_Configuration;
	public static String TraceView_Bus_Viewer_RecordIndex;
	public static String TraceView_Bus;
	public static String TraceView_Dis;
	public static String TraceView_Source;
	public static String TraceView_Reverse;
	public static String TraceView_Send_TraceAcquisitionData_Job_Name;
	public static String TraceView_StepFwd;
	public static String TraceView_StepBwd;
	public static String TraceView_Suspend;
	public static String TraceView_Resume;
	public static String TraceView_RunFwd;
	public static String TraceView_RunBwd;
	/**
	 * These keys have no TraceView_ prefix; the bundle must list them under exactly these bare
	 * names.
	 */
	public static String Info;
	public static String Step_Bwd_Limit_Reached;
	public static String Step_Fwd_Limit_Reached;
	public static String FilterDialog_Btn_OK;
	public static String FilterDialog_Btn_Cancel;
	public static String TraceView_Getting_Trace_Records_Job_Name;
	public static String TraceView_Getting_Source_Line_Job_Name;
	public static String TraceView_Progress_Dialog_Retrieving_More_Messages;
	public static String TraceView_UnsupportSelectedContext;
	public static String TraceView_Label_Range;
	public static String TraceView_Label_File;
	public static String TraceView_Label_Cycle;
	public static String TraceView_Label_Address;

	/**
	 * Each of these fields is matched to its properties key by name alone, so it must exist there
	 * spelled identically.
	 */
	public static String TraceView_Query_FeatureSupported_JobName;

	/**
	 * Save dialog texts cover the prompts, the validation messages for the file path and record
	 * limit, and the two file-type filter names.
	 */
	public static String TraceView_SaveTraceDialog_SaveTrace;
	public static String TraceView_TraceSaveJob_Error;
	public static String TraceView_TraceSaveDialog_EnterFilePathMessage;
	public static String TraceView_TraceSaveDialog_FilePathNotValidErrorMessage;
	public static String TraceView_TraceSaveDialog_FileWillBeOverwrittenMessage;
	public static String TraceView_TraceSaveDialog_RecordLimitMustBeNumericMessage;
	public static String TraceView_TraceSaveDialog_RecordLimitMustBeGreaterThanZeroMessage;
	public static String TraceView_TraceSaveDialog_FilePathText;
	public static String TraceView_TraceSaveDialog_RecordLimitText;
	public static String TraceView_TraceSaveDialog_BrowseText;
	public static String TraceView_TraceSaveDialog_SaveText;
	public static String TraceView_TraceSaveDialog_Title;
	public static String TraceView_TraceSaveDialog_CsvFilterName;
	public static String TraceView_TraceSaveDialog_AllFilterName;

	/**
	 * The key in the bundle must match this field name exactly as written.
	 */
	public static String AcquisitionDialog_lblNewLabel_4_text;
	
	/**
	 * Message for a file path whose length the save dialog rejects.
	 */
	public static String TraceView_TraceSaveDialog_InvalidFilePathLength;

	/* Field names */
	public static String TraceView_LineColumn_Message;
	/**
	 * Column header texts for the trace record table, one per column kind; as with all fields
	 * here, only the name ties a field to its text.
	 */
	public static String TraceView_NowColumn_Message;
	public static String TraceView_SourceColumn_Message;
	public static String TraceView_CyclePTRColumn_Message;
	public static String TraceView_LabelColumn_Message;
	public static String TraceView_AddressColumn_Message;
	public static String TraceView_SourceAddressColumn_Message;
	public static String TraceView_DestinationAddressColumn_Message;
	public static String TraceView_DataColumn_Message;
	public static String TraceView_SizeColumn_Message;
	public static String TraceView_RWColumn_Message;
	public static String TraceView_BusMasterColumn_Message;
	public static String TraceView_TypeColumn_Message;
	public static String TraceView_BCNColumn_Message;
	public static String TraceView_BranchtypeColumn_Message;
	public static String TraceView_ChannelColumn_Message;
	public static String TraceView_TimestampColumn_Message;
	public static String TraceView_StatusColumn_Message;
	public static String TraceView_FetchAddressColumn_Message;
	public static String TraceView_ReadAddressColumn_Message;
	public static String TraceView_WriteAddressColumn_Message;
	public static String TraceView_ReadDataColumn_Message;
	public static String TraceView_FetchDataColumn_Message;
	public static String TraceView_WriteDatavalueColumn_Message;
	public static String TraceView_JumpAddressColumn_Message;
	public static String TraceView_CoreColumn_Message;	
}
