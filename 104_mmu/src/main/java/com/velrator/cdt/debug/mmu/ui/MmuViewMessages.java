/*
 * Holds the localized texts of the MMU view as public static String fields that the static block
 * fills once, when the class is first initialized, by calling NLS.initializeMessages with
 * BUNDLE_NAME. Eclipse NLS matches each field to the properties key of exactly the same name, so a
 * field holds its text only after class initialization, and renaming a field means renaming its
 * key as well. Other classes read the fields directly: PageTableColumnsInfo and
 * RegisterColumnsInfo copy the column headers and tooltips into their arrays, and SaveAction uses
 * the confirmation and error texts.
 */
package com.velrator.cdt.debug.mmu.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Manage messages of MMU view.
 *
 */
public class MmuViewMessages extends NLS {
    /**
     * Base name of the properties bundle, looked up on the class path under the matching package
     * path, with locale-specific variants chosen for the running locale.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.mmu.ui.mmuviewmessages"; //$NON-NLS-1$

    /**
     * None of these fields is final because NLS assigns them reflectively. A field with no
     * matching key gets a missing-message placeholder rather than null, and each field name,
     * spelled exactly as it stands, is the key it is looked up by.
     */
    public static String MmuView_tbtmAddressConversion_text;
    public static String MmuView_tbtmPagetable_text;
    public static String MmuView_collapseAllAction_text;
    public static String MmuView_collapseAllAction_id;
    public static String MmuView_lockUpdateAction_text;
    public static String MmuView_refreshAllAction_text;
    public static String MmuView_saveAction_text;
    public static String MmuView_openNewAction_text;

    /**
     * Headers of the two register columns, which RegisterColumnsInfo.COLUMN_NAME lists with the
     * name column first and the value column second.
     */
    public static String MmuView_trclmnRegisterNane_text;
    public static String MmuView_trclmnRegisterValue_text;

    /**
     * Page-table column headers. PageTableColumnsInfo.COLUMN_NAME puts them in its own column
     * order, and that array, not the order here, fixes the header order that SaveAction writes to
     * the CSV file.
     */
    public static String MmuView_trclmnC_text;
    public static String MmuView_trclmnB_text;
    public static String MmuView_trclmnPhysicalAddress_text;
    public static String MmuView_trclmnDomain_text;
    public static String MmuView_trclmnAP20_text;
    public static String MmuView_trclmnXn_text;
    public static String MmuView_trclmnS_text;
    public static String MmuView_trclmnNg_text;
    public static String MmuView_trclmnNs_text;
    public static String MmuView_trclmnNumber_text;
    public static String MmuView_trclmnMemoryType_text;
    public static String MmuView_trclmnVirtualAddress_text;
    public static String MmuView_trclmnEntryType_text;
    public static String MmuView_trclmnTEX20_text;
    public static String MmuView_trclmnRawdata_text;

    public static String MmuView_btnUseCurrentMMU_text;
    public static String MmuView_btnSpecifyWorld_text;
    public static String MmuView_btnUseCustomSettings_text;

    public static String MmuView_combo_text;
    public static String MmuView_lblNewLabel_text;
    public static String MmuView_lblAddress_text;
    public static String MmuView_btnSearch_text;
    public static String MmuView_lblOperation_text;
    public static String MmuView_btnConvert_text;
    public static String MmuView_lblConversionResult_text;
    public static String MmuView_cbVirtualToPhysical_text;
    public static String MmuView_cbPhisycalToVirtual_text;
    public static String MmuView_cbVirtualAddress_text;
    public static String MmuView_cbPhisycalAddres_text;
    public static String MmuView_cbNormalWorld_text;
    public static String MmuView_cbSecureWorld_text;

    public static String PageTableEntryType_Fault;
    public static String PageTableEntryType_PageTable;
    public static String PageTableEntryType_Section;
    public static String PageTableEntryType_SuperSection;
    public static String PageTableEntryType_LargePage;
    public static String PageTableEntryType_SmallPage;
    public static String PageTableEntryType_Reserved;
    public static String PageTableMemoryType_IMPLEMENTATION_DEFINITION;
    public static String PageTableMemoryType_RESERVED;
    public static String PageTableMemoryType_SHARED_DEVICE;
    public static String PageTableMemoryType_STRONGLY_ORDER;
    public static String PageTableMemoryType_UNSHARED_DEVICE;
    public static String PageTableMemoryType_NORMAL_NOCASH;
    public static String PageTableMemoryType_NORMAL_L1;
    public static String PageTableMemoryType_NORMAL_L2;
    public static String PageTableMemoryType_NORMAL_L1L2;

    // Domain information of the Page Table
    public static String PageTableRet_Domain_DACR00;
    public static String PageTableRet_Domain_DACR01;
    public static String PageTableRet_Domain_DACR10;
    public static String PageTableRet_Domain_DACR11;

    public static String PageTableRet_XN0;
    public static String PageTableRet_XN1;
    public static String PageTableRet_S0;
    public static String PageTableRet_S1;
    public static String PageTableRet_NG0;
    public static String PageTableRet_NG1;
    public static String PageTableRet_NS0;
    public static String PageTableRet_NS1;

    // Editing error messages
    public static String Dialog_EditRegisterError_Title;
    public static String Dialog_EditRegisterError_Message;

    /**
     * SaveAction shows this text in a YES/NO box before saving when an update confirmation is
     * pending. Answering NO saves the cached data without refreshing it.
     */
    public static String Save_CanIUpdateEntry;
    /**
     * SaveAction formats this text with NLS.bind and passes the exception's toString() as the only
     * argument, so the property text places it with {0}.
     */
    public static String Save_CsvWriteFailed;
    public static String Search_NotFound;
    public static String InvalidValue;

    // Messages for Convert function
    public static String Convert_VirtualAddress_NotFound;
    public static String Convert_PhysicalAddress_NotFound;
    public static String Fail_getTable;
    public static String Fail_Symbol;

    // Message for custom setting function
    public static String Fail_Register;

    // Tooltips
    public static String MmuView_trclmnNumber_tooltip;
    /**
     * Tooltips of the page-table columns, which PageTableColumnsInfo.COLUMN_TOOLTIP copies in the
     * same order as the headers.
     */
    public static String MmuView_trclmnEntryType_tooltip;
    public static String MmuView_trclmnVirtualAddress_tooltip;
    public static String MmuView_trclmnPhysicalAddress_tooltip;
    public static String MmuView_trclmnTEX20_tooltip;
    public static String MmuView_trclmnMemoryType_tooltip;
    public static String MmuView_trclmnC_tooltip;
    public static String MmuView_trclmnB_tooltip;
    public static String MmuView_trclmnXn_tooltip;
    public static String MmuView_trclmnNs_tooltip;
    public static String MmuView_trclmnS_tooltip;
    public static String MmuView_trclmnDomain_tooltip;
    public static String MmuView_trclmnNg_tooltip;
    public static String MmuView_trclmnAP20_tooltip;
    public static String MmuView_trclmnRawdata_tooltip;
    public static String Register_SCR_tooltip;
    public static String Register_SCTLR_tooltip;
    public static String Register_TTBCR_tooltip;
    public static String Register_TTBR0_tooltip;
    public static String Register_TTBR1_tooltip;
    public static String Register_DACR_tooltip;

    public static String Converting;
    public static String Searching;

    public static String AP000;
    public static String AP001;
    public static String AP010;
    public static String AP011;
    public static String AP100;
    public static String AP101;
    public static String AP110;
    public static String AP111;

    // SaveDialog related messages
    public static String SaveDialog_saveMmu;
    /**
     * Texts of the save dialog that SaveAction opens. The options the user picks there (file name,
     * range, columns, CP15 block, secondary entries) decide what SaveAction writes.
     */
    public static String SaveDialog_fileName;
    public static String SaveDialog_browse;
    public static String SaveDialog_range;
    public static String SaveDialog_allRange;
    public static String SaveDialog_columnSave;
    public static String SaveDialog_allColumn;
    public static String SaveDialog_CP15Save;
    public static String SaveDialog_SPTESave;
    public static String SaveDialog_invalidFileName;
    public static String SaveDialog_invalidNotExist;
    public static String SaveDialog_invalidNotWritable;
    public static String SaveDialog_invalidNumber;
    public static String SaveDialog_invalidOutRange;
    public static String SaveDialog_invalidLess;
    public static String SaveDialog_invalidNoColumn;

    /**
     * Private constructor.
     */
    private MmuViewMessages() {
    }

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, MmuViewMessages.class);
    }
}
