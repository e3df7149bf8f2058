package com.velrator.cdt.debug.mmu.ui;

/**
 * Register columns information class.
 *
 */
public class RegisterColumnsInfo {
    /**
     * Ordered by COLUMN_REGISTER_NAME and COLUMN_REGISTER_VALUE below.
     */
    protected static final String[] COLUMN_NAME = { MmuViewMessages.MmuView_trclmnRegisterNane_text, // COLUMN_REGISTER_NAME
            MmuViewMessages.MmuView_trclmnRegisterValue_text // COLUMN_REGISTER_VALUE
    };

    /**
     * Gives one pixel width per register column, in the same order.
     */
    protected static final int[] COLUMN_WIDTH = { 120, 280
    };

    public static final int COLUMN_REGISTER_NAME = 0;
    public static final int COLUMN_REGISTER_VALUE = 1;

    /**
     * Constructor.
     * this class can not make instance.
     */
    private RegisterColumnsInfo() {

    }
}
