/*
 * Edits register and bit field values as binary text. It converts with BigInteger between the
 * hexadecimal strings held by the model nodes and zero-padded binary strings.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.Activator;

import java.math.BigInteger;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * The editing support to control Io View binary content format
 */
public class IoRegisterBinContentEditingSupport extends AbstractIoRegisterContentEditingSupport {

    /**
     * The bin editing support constructor
     *
     * @param viewer the registered viewer
     */
    public IoRegisterBinContentEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override
    protected String formatBitValueDescription(int value, String description, int size) {
        // The enumerated value is turned into hex and then into binary padded to the bit field
        // width, so value 5 with size 4 becomes "0101 : description".
        return String.format("%s : %s", convertHexToBin(Integer.toHexString(value), size), description); //$NON-NLS-1$
     }

    @Override
    protected String getRegisterDataValue(Object registerPresentationValue) {
        return convertBinToHex(((String) registerPresentationValue).trim());
    }

    @Override
    protected Object getRegisterPresentationValue(String registerDataValue, int size) {
        // Register size is in bytes, so the width is size times 8 bits; hex "a" with size 1 gives
        // "00001010".
        return convertHexToBin(registerDataValue, size * 8);
    }

    @Override
    protected String getBitDataValue(Object bitPresentationValue) {
        return convertBinToHex(((String) bitPresentationValue).trim());
    }

    @Override
    protected Object getBitPresentationValue(String bitDataValue, int size) {
        // The bit field size is already a bit count, so it is used as the width directly.
        return convertHexToBin(bitDataValue, size);
    }

    /**
     * Returns an empty string for blank or unparsable input. The base class treats an empty string
     * as an invalid format. Math.max means a string longer than the width is kept whole, not cut.
     */
    private String convertHexToBin(String hexString, int size) {
        try {
            if (hexString.isBlank()) {
                return ""; //$NON-NLS-1$
            }
            String binString = new BigInteger(hexString, 16).toString(2);
            String padding = "0".repeat(Math.max(size - binString.length(), 0)); //$NON-NLS-1$
            if (binString.isEmpty()) {
                return ""; //$NON-NLS-1$
            }
            return String.format("%s%s", padding, binString); //$NON-NLS-1$
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            return ""; //$NON-NLS-1$
        }
    }

    private String convertBinToHex(String binString) {
        try {
            if (binString.isBlank()) {
                return ""; //$NON-NLS-1$
            }
            // Leading zeros are dropped, so "0011" becomes "3". setRegisterValue pads register
            // values back to full byte width before writing.
            return new BigInteger(binString, 2).toString(16);
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            return ""; //$NON-NLS-1$
        }
    }
}
