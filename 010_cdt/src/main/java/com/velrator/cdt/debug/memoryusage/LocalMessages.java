/*
 * Holds the plug-in's user-visible texts as public static String fields, filled from a properties
 * bundle when the class is first loaded, next to a few fixed identifier constants. Eclipse NLS
 * matches each bundle key to the field of the same name, so a field and its key must be renamed
 * together. Callers read the fields directly, with no lookup method and no instance.
 */
package com.velrator.cdt.debug.memoryusage;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets the class hand itself to NLS.initializeMessages, which fills its fields by
 * reflection on their names.
 */
public class LocalMessages extends NLS {

	/** The Constant BUNDLE_NAME. */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.memoryusage.messages"; //$NON-NLS-1$

	/** The Constant VIEW_ID. */
	public final static String VIEW_ID = "com.velrator.cdt.debug.memoryusage"; //$NON-NLS-1$

	/**
	 * Holds the same string as VIEW_ID, so either constant names the same identifier; changing one
	 * without the other makes them differ.
	 */
	public final static String MemoryUsage_ID = "com.velrator.cdt.debug.memoryusage"; //$NON-NLS-1$

	/**
	 * A fully qualified class name kept as a plain string, so this class needs no compile-time
	 * dependency on that class; the string must be updated by hand if that class is moved or
	 * renamed.
	 */
	public final static String RENESASTOOLSETTINGSTAB_CLASS = "com.velrator.managedbuilder.ui.settings.VelratorToolSettingsTab";

	/**
	 * Like every non-final public static String below, this field has no initializer and gets its
	 * value only from the bundle key of the same name.
	 */
	public static String Button_Export;

	public static String Memory_Size_Header;

	public static String RAMROM_Usage_Header;

	public static String Memory_Region_Usage_Header;

	/**
	 * Loads the message bundle into the fields of this class.
	 */
	static {
		// Runs once, when the class is initialized, and must find the bundle named by BUNDLE_NAME.
		// Fields declared after this block are still filled, because fields without initializers
		// are not reset after the block runs. If a key is missing from the bundle, NLS sets the
		// field to a placeholder message instead of leaving it null.
		NLS.initializeMessages(BUNDLE_NAME, LocalMessages.class);
	}
	/**
	 * Texts for the map view's labels, one field per bundle key; each name must match its
	 * properties key exactly, including case.
	 */
	public static String MapView_lblProgram_text;
	public static String MapView_lblConstant_text;
	public static String MapView_lblUninitializedData_text;
	public static String MapView_lblInitializedData_text;
	public static String MapView_lblData_text;
	public static String MapView_lblOther_text;
	public static String MapView_lblStack_text;
	public static String MapView_lblByte_text;
	public static String MapView_lbl0Text;
	public static String MapView_noDataText;
	public static String MemoryUsage_label_Rom;
	public static String MemoryUsage_label_Ram;
	public static String MemoryUsage_refresh_button;
	public static String MemoryUsage_Refresh_text;
	public static String MemoryUsage_SelectMapfile_tooltip;
	public static String MemoryUsageView_cannotgetData_text;

	/**
	 * Export and snapshot texts; a text that contains placeholders has to be formatted by its
	 * caller, since the loader only stores the raw string.
	 */
	public static String MemoryUsage_Export_Text;
	public static String MemoryUsage_Export_Tooltip;
	public static String MemoryUsage_Export_Message_Successful;
	public static String MemoryUsage_outputSnapshot_button;
	public static String MemoryUsage_outputSnapshot_tooltip;

	/**
	 * Titles and warnings for choosing a map file; each warning is a separate key, so every
	 * failure case can have its own wording.
	 */
	public static String SelectMapFile_title;

	public static String SelectMapFile_warning_cannotFindMapfile;

	public static String SelectMapFile_warning_invalidFormat;

	public static String SelectMapFile_warning_invalidFormatLib;

	public static String SelectMapFile_warning_cannotGetMCU;

	public static String SelectMapFile_warning_cannotOpen;

	public static String SelectMapFile_warning_cannotOpen_unknown;

	public static String SelectMapFile_warning_cannotOpenLib;

	public static String SelectMapFile_warning_notHaveLib;

	public static String SelectMapFileDialog_labelDescription;

	public static String SelectMapFileDialog_btnOK_text;

	public static String SelectMapFileDialog_btnCancel_text;

	public static String MemoryUsage_goToMapfile_button;

	public static String MemoryUsage_goToMapfile_tooltip;

	public static String MemoryUsage_openMapFileOutputPage_button;

	public static String MemoryUsage_openMapFileOutputPage_tooltip;

	public static String MemoryUsage_openSectionPage_button;

	public static String MemoryUsage_openSectionPage_tooltip;

	public static String MemoryUsage_text_used;

	public static String MemoryUsage_should_upgrade;

	public static String MemoryUsage_openCompareMode_button;

	public static String MemoryUsage_openCompareMode_tooltip;

	public static String MemoryUsage_warning_notsupport;

	public static String MemoryUsage_warning_cannotOpen;

	public static String MemoryUsage_warning_cannotOpenLib;

	public static String MemoryUsage_warning_invalidFormat;

	public static String MemoryUsage_warning_invalidFormatLib;

	/**
	 * This name and the few after it start with a lowercase letter; keys are matched
	 * case-sensitively, so the bundle keys must keep that same spelling.
	 */
	public static String memoryUsage_warning_cannotGetDeviceMemory;

	public static String memoryUsage_Tab_DeviceMemoryUsage;

	public static String memoryUsage_Tab_MemoryRegionUage;

	public static String memoryUsage_Tab_RAMROMUsage;

	public static String MemoryUsage_this_name;

	/**
	 * Warnings for the region views, kept apart from the map-file warnings above so each page can
	 * word its own message.
	 */
	public static String RAMROMUsageViewRegion_warning_invalidAddress;

	public static String MemoryRegionUsageViewRegion_warning_invalidLinkerFile;

	public static String RAMROMUsageViewRegion_warning_LIBnotSupport;

	public static String RAMROMUsageViewRegion_warning_RELNotSupport;

	public static String DeviceMemoryUsage_warning_RELNotSupport;

	/* The text in table for Section */
	public static String DetailTable_SectionTable_TableName;

	/**
	 * Column headers for the section table; one key per column, so adding a column means adding
	 * both a field and a bundle key.
	 */
	public static String DetailTable_SectionTable_Section_Column;

	public static String DetailTable_SectionTable_Group_Column;

	public static String DetailTable_SectionTable_StartAddress_Column;

	/**
	 * A second start-address header with a GCC prefix, which lets the section table use a
	 * different heading than the plain one above.
	 */
	public static String GCC_DetailTable_SectionTable_StartAddress_Column;

	public static String DetailTable_SectionTable_EndAddress_Column;

	public static String DetailTable_SectionTable_Size_Column;

	public static String DetailTable_SectionTable_Align_Column;

	public static String DetailTable_SectionTable_Attribute_Column;

	public static String DetailTable_SectionTable_Load_Address_Column;

	public static String GCC_DetailTable_SectionTable_Load_Address_Column;

	/* The text in table for Object */
	public static String DetailTable_ObjectTable_TableName;

	public static String DetailTable_ObjectTable_Object_Column;

	public static String DetailTable_ObjectTable_StartAddress_Column;

	public static String DetailTable_ObjectTable_EndAddress_Column;

	public static String DetailTable_ObjectTable_Size_Column;

	public static String DetailTable_ObjectTable_Section_Column;

	public static String DetailTable_ObjectTable_Group_Column;

	/* The text in table for Symbol */
	public static String DetailTable_SymbolTable_TableName;

	/**
	 * Column headers for the symbol table, in the same one-field-per-column pattern as the section
	 * and object tables.
	 */
	public static String DetailTable_SymbolTable_Symbol_Column;

	public static String DetailTable_SymbolTable_StartAddress_Column;

	public static String DetailTable_SymbolTable_EndAddress_Column;

	public static String DetailTable_SymbolTable_Size_Column;

	public static String DetailTable_SymbolTable_DataType_Column;

	public static String DetailTable_SymbolTable_DeclarationType_Column;

	public static String DetailTable_SymbolTable_Section_Column;

	public static String DetailTable_SymbolTable_Group_Column;

	public static String DetailTable_SymbolTable_Object_Column;

	/**
	 * The scope texts come in pairs, a full text and an alias, for global and for local scope.
	 */
	public static String DetailTable_SymbolTable_ScopeGlobal_Text;

	public static String DetailTable_SymbolTable_ScopeGlobal_Alias;

	public static String DetailTable_SymbolTable_ScopeLocal_Text;

	public static String DetailTable_SymbolTable_ScopeLocal_Alias;

	/* The text in RAM/ROM Usage page */
	public static String GroupSize_Program_GroupName;

	/**
	 * Names of the memory groups on the RAM/ROM usage page, one per group kind.
	 */
	public static String GroupSize_Constant_GroupName;

	public static String GroupSize_UninitializedData_GroupName;

	public static String GroupSize_InitializedData_GroupName;

	public static String GroupSize_Data_GroupName;

	public static String GroupSize_Other_GroupName;

	public static String GroupSize_Stack_GroupName;

	/* The text of other */
	public static String Unused;

	/**
	 * A short, shared label text for the views, like Unused just above.
	 */
	public static String Invalid;

	public static String LibraryInfo_HeaderText;

	/**
	 * Labels for the library information header, one per shown attribute.
	 */
	public static String LibraryInfo_LibraryName;
	public static String LibraryInfo_CPU;
	public static String LibraryInfo_Endian;
	public static String LibraryInfo_Attribute;
	public static String LibraryInfo_NumberOfModule;

	/* The text of x reference table */
	public static String DetailTable_xReferenceTable_TableName;

	/**
	 * Column headers for the cross-reference table.
	 */
	public static String DetailTable_xReferenceTable_Symbol_Column;

	public static String DetailTable_xReferenceTable_Location_Column;

	public static String DetailTable_xReferenceTable_Section_Column;

	public static String DetailTable_xReferenceTable_CallAddress_Column;

	public static String DetailTable_xReferenceTable_File_Column;

	/* The text of module table */
	public static String DetailTable_ModuleTable_TableName;

	public static String DetailTable_ModuleTable_Module_Column;

	public static String DetailTable_ModuleTable_Section_Column;

	public static String DetailTable_ModuleTable_Symbol_Column;

	/* The text of vector table */
	public static String DetailTable_VectorTable_TableName;

	/**
	 * Column headers for the vector table, which has the most columns of any table here.
	 */
	public static String DetailTable_VectorTable_No_Column;

	public static String DetailTable_VectorTable_Address_Column;

	public static String DetailTable_VectorTable_SymbolAddress_Column;

	public static String DetailTable_VectorTable_StartAddress_Column;

	public static String DetailTable_VectorTable_EndAddress_Column;

	public static String DetailTable_VectorTable_Size_Column;

	public static String DetailTable_VectorTable_Section_Column;

	public static String DetailTable_VectorTable_Group_Column;

	public static String DetailTable_VectorTable_ObjectFile_Column;

	/* The text in bottom of Detail page */
	public static String DetailTable_Bottom_MapFilePath;

	/**
	 * Path labels shown at the bottom of the detail page; which ones appear is decided by the code
	 * that shows them.
	 */
	public static String DetailTable_Bottom_LibraryListFilePath;

	public static String DetailTable_Bottom_MapCrefFilePath;

	/* The text in OptionPage */
	public static String OptionPage_Path_Tool_Linker;

	/**
	 * Option page path texts, split into tool names and category names.
	 */
	public static String OptionPage_Path_Tool_Librarian;

	public static String OptionPage_Path_Category_List;

	public static String OptionPage_Path_Category_Section;

	public static String OptionPage_Path_Category_Sections;

	public static String OptionPage_Path_Category_Other;

	public static String MemoryUsage_SectionTable_InvalidSection_Partially;

	public static String MemoryUsage_SectionTable_InvalidSection_Totally;

	/**
	 * The tag texts are kept in the bundle like the others, so their values come from there rather
	 * than from the code.
	 */
	public static String HTMLTag_a_begin;

	public static String HTMLTag_a_end;

	/**
	 * Token texts used when library files are handled; their values are only in the bundle.
	 */
	public static String LbpFormat_Velrator_Token1;

	public static String LbpFormat_Velrator_Token2;

	public static String Toolchains_Default;

	public static String Toolchains_Velrator;

	/**
	 * Texts for choosing a snapshot file, with a Browse button that the map-file dialog above has
	 * no text for.
	 */
	public static String SelectSnapshotFile_title;

	public static String SelectSnapshotFileDialog_labelDescription;

	public static String SelectSnapshotFileDialog_btnOK_text;

	public static String SelectSnapshotFileDialog_btnCancel_text;

	public static String SelectSnapshotFileDialog_btnBrowse_text;

	/**
	 * Two separate warnings let the dialog tell a file that cannot be parsed apart from one made
	 * with a different toolchain type.
	 */
	public static String SelectSnapshotFileDialog_warning_cannotParseJSON;

	public static String SelectSnapshotFileDialog_warning_differrentToolchainType;

	/**
	 * Label for comparison mode on the detail page; like every other field here, it stays a
	 * placeholder if its key is missing from the bundle.
	 */
	public static String DetailTable_Bottom_Comparison_Mode;
}
