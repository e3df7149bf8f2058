package com.velrator.cdt.debug.trace.ui.view;

/**
 * Bus column constants hold comma-separated aliases for one column; getColumnIndex tries them in
 * order and uses the first header found.
 */
public class TraceConstants
{
    // Bus Trace Columns: Column ID constants
    public static final String BUS_CYCLE_COLUMN = "Cycle," + "PTR" + "," + "Record"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Mixed use: for source records this column holds the file name, and the address column holds
     * the line number.
     */
    public static final String BUS_LABEL_COLUMN = "Label"; //$NON-NLS-1$
    public static final String BUS_ADDRESS_COLUMN = "Fetch Address" + "," + "Address";  //$NON-NLS-1$//$NON-NLS-2$
    public static final String BUS_SOURCE_ADDRESS_COLUMN = "FetchData" + "," + "Source Address" + "," + "Source" + "," + "Type"; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
    public static final String BUS_DATA_COLUMN = "Read Data" + "," + "Data";  //$NON-NLS-1$//$NON-NLS-2$

    // Disassemble/Mixed Trace Columns: Column Index constants
    public static final int DISASSEMBLE_CYCLE_COLUMN = 0;
    public static final int DISASSEMBLE_LABEL_COLUMN = 1;
    public static final int DISASSEMBLE_ADDRESS_COLUMN = 2;
    public static final int DISASSEMBLE_OBJECT_CODE = 3;
    public static final int DISASSEMBLE_INSTRUCTION = 4;

    // Source Trace Columns: Column Index constants
    public static final int SOURCE_LINE_COLUMN = 0;
    public static final int SOURCE_ADDRESS_COLUMN = 1;
    public static final int SOURCE_NOW_COLUMN = 2;
    public static final int SOURCE_SOURCE_COLUMN = 3;
    
    // Composite trace constants
    public static final int COMPOSITE_TYPE_1 = 0; 
    public static final int COMPOSITE_TYPE_2 = 1; 
    public static final int COMPOSITE_TYPE_3 = 2; 
    
}
