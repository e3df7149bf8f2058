/*
 * Edits values as hexadecimal text with a "0x" prefix. The prefix is removed from user input
 * before writing. Values shown for editing get it back, and register values are also padded to two
 * digits per byte.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * The editing support to control Io View hexadecimal content format
 */
public class IoRegisterHexContentEditingSupport extends AbstractIoRegisterContentEditingSupport {

    private static final String HEX_PREFIX = "0x"; //$NON-NLS-1$

    /**
     * The hexadecimal editing support constructor
     *
     * @param viewer the registered viewer
     */
    public IoRegisterHexContentEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override
    protected String formatBitValueDescription(int value, String description, int size) {
        // Builds combo entries such as "0xa : description" for value 10; the size argument is not
        // used here.
        return String.format("%s%s : %s", HEX_PREFIX, Integer.toHexString(value), description); //$NON-NLS-1$
    }

    @Override
    protected String getRegisterDataValue(Object registerPresentationValue) {
        // Strips surrounding spaces and a leading "0x"; text without the prefix is passed on
        // unchanged as hex digits.
        String registerDataValue = ((String) registerPresentationValue).trim();
        if (registerDataValue.startsWith("0x")) { //$NON-NLS-1$
            return registerDataValue.substring(2);
        }
        return registerDataValue;
    }

    @Override
    protected Object getRegisterPresentationValue(String registerDataValue, int size) {
        if (registerDataValue.isBlank()) {
            return ""; //$NON-NLS-1$
        }
        // Two hex digits per byte, so size 4 and data "1f" give "0x0000001f". Longer data is kept
        // whole because of Math.max.
        String padding = "0".repeat(Math.max((size * 2) - registerDataValue.length(), 0)); //$NON-NLS-1$
        return String.format("%s%s%s", HEX_PREFIX, padding, registerDataValue); //$NON-NLS-1$
    }

    @Override
    protected String getBitDataValue(Object bitPresentationValue) {
        String bitDataValue = ((String) bitPresentationValue).trim();
        if (bitDataValue.startsWith("0x")) { //$NON-NLS-1$
            return bitDataValue.substring(2);
        }
        return bitDataValue;
    }

    @Override
    protected Object getBitPresentationValue(String bitDataValue, int size) {
        // Bit values are not padded, and an empty value stays empty instead of showing a bare
        // "0x".
        if (bitDataValue.isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        return String.format("%s%s", HEX_PREFIX, bitDataValue); //$NON-NLS-1$
    }
}
