/*
 * Fixes the column layout of the page-table view as three parallel arrays (header text, tooltip,
 * width) indexed by the COLUMN_ constants 0 to 14. The arrays copy the MmuViewMessages strings
 * when this class is initialized; that first initializes MmuViewMessages and loads its bundle, so
 * the copied texts are the localized ones. SaveAction walks COLUMN_NAME by index to write the CSV
 * header and asks the label provider for cell text with the same indices, so every array must keep
 * 15 entries in this order.
 */
package com.velrator.cdt.debug.mmu.ui;

/**
 * Page Table columns information class.
 *
 */
public class PageTableColumnsInfo {
    /**
     * A header's position in the array is its column index. Inserting or reordering an entry
     * changes the meaning of every later COLUMN_ constant, and the trailing comments name the
     * constant that owns each slot.
     */
    protected static final String[] COLUMN_NAME = { MmuViewMessages.MmuView_trclmnNumber_text, // COLUMN_NUMBER
            MmuViewMessages.MmuView_trclmnEntryType_text, // COLUMN_ENTRY_TYPE
            MmuViewMessages.MmuView_trclmnVirtualAddress_text, // COLUMN_VIRTUAL_ADDRESS
            MmuViewMessages.MmuView_trclmnPhysicalAddress_text, // COLUMN_PHYSICAL_ADDRESS
            MmuViewMessages.MmuView_trclmnMemoryType_text, // COLUMN_MEMORY_TYPE
            MmuViewMessages.MmuView_trclmnTEX20_text, // COLUMN_TEX20
            MmuViewMessages.MmuView_trclmnC_text, // COLUMN_C
            MmuViewMessages.MmuView_trclmnB_text, // COLUMN_B
            MmuViewMessages.MmuView_trclmnDomain_text, // COLUMN_DOMAIN
            MmuViewMessages.MmuView_trclmnAP20_text, // COLUMN_AP20
            MmuViewMessages.MmuView_trclmnXn_text, // COLUMN_XN
            MmuViewMessages.MmuView_trclmnS_text, // COLUMN_S
            MmuViewMessages.MmuView_trclmnNg_text, // COLUMN_NG
            MmuViewMessages.MmuView_trclmnNs_text, // COLUMN_NS
            MmuViewMessages.MmuView_trclmnRawdata_text // COLUMN_RAWDATA
    };

    // Tooltips of the Page Table columns
    protected static final String[] COLUMN_TOOLTIP = { MmuViewMessages.MmuView_trclmnNumber_tooltip, // COLUMN_NUMBER
            MmuViewMessages.MmuView_trclmnEntryType_tooltip, // COLUMN_ENTRY_TYPE
            MmuViewMessages.MmuView_trclmnVirtualAddress_tooltip, // COLUMN_VIRTUAL_ADDRESS
            MmuViewMessages.MmuView_trclmnPhysicalAddress_tooltip, // COLUMN_PHYSICAL_ADDRESS
            MmuViewMessages.MmuView_trclmnMemoryType_tooltip, // COLUMN_MEMORY_TYPE
            MmuViewMessages.MmuView_trclmnTEX20_tooltip, // COLUMN_TEX20
            MmuViewMessages.MmuView_trclmnC_tooltip, // COLUMN_C
            MmuViewMessages.MmuView_trclmnB_tooltip, // COLUMN_B
            MmuViewMessages.MmuView_trclmnDomain_tooltip, // COLUMN_DOMAIN
            MmuViewMessages.MmuView_trclmnAP20_tooltip, // COLUMN_AP20
            MmuViewMessages.MmuView_trclmnXn_tooltip, // COLUMN_XN
            MmuViewMessages.MmuView_trclmnS_tooltip, // COLUMN_S
            MmuViewMessages.MmuView_trclmnNg_tooltip, // COLUMN_NG
            MmuViewMessages.MmuView_trclmnNs_tooltip, // COLUMN_NS
            MmuViewMessages.MmuView_trclmnRawdata_tooltip // COLUMN_RAWDATA
    };

    /**
     * Width steps, from widest to narrowest, that COLUMN_WIDTH assigns to each column.
     */
    public static final int MOST_WIDE = 240;
    public static final int MORE_WIDE = 150;
    public static final int WIDE = 120;
    public static final int MIDDLE = 60;
    public static final int NARROW = 30;

    /**
     * One width per column, in index order. For example, index 9, the AP20 column, gets MOST_WIDE
     * (240), while indexes 6 and 7, the C and B columns, get NARROW (30).
     */
    protected static final int[] COLUMN_WIDTH = { WIDE, WIDE, WIDE, WIDE, MORE_WIDE, MIDDLE, NARROW, NARROW,
            MORE_WIDE, MOST_WIDE, WIDE, WIDE, WIDE, WIDE, MORE_WIDE
    };

    /**
     * Column indices shared by the arrays above, the label provider's getColumnText calls and the
     * CSV writer. SaveAction always writes column 0; whether it writes the others depends on the
     * save options.
     */
    public static final int COLUMN_NUMBER = 0;
    public static final int COLUMN_ENTRY_TYPE = 1;
    public static final int COLUMN_VIRTUAL_ADDRESS = 2;
    public static final int COLUMN_PHYSICAL_ADDRESS = 3;
    public static final int COLUMN_MEMORY_TYPE = 4;
    public static final int COLUMN_TEX20 = 5;
    public static final int COLUMN_C = 6;
    public static final int COLUMN_B = 7;
    public static final int COLUMN_DOMAIN = 8;
    public static final int COLUMN_AP20 = 9;
    public static final int COLUMN_XN = 10;
    public static final int COLUMN_S = 11;
    public static final int COLUMN_NG = 12;
    public static final int COLUMN_NS = 13;
    /**
     * Last index, so each array's length is COLUMN_RAWDATA + 1 = 15.
     */
    public static final int COLUMN_RAWDATA = 14;

    /**
     * Constructor.
     * this class can not make instance.
     */
    private PageTableColumnsInfo() {

    }

}
