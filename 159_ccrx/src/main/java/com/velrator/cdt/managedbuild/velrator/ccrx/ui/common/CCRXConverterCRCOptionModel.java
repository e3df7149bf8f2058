/*
 * Defines the CRC option model used by the add dialog. It holds fixed lists of operation methods
 * and endian choices, each pairing a localized display name with the value string passed on, plus
 * default selections and field warnings.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionComboNode;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionSelection;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionTextNode;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class CCRXConverterCRCOptionModel extends ConverterCRCOptionModel {
    /**
     * List order matters because the constructor picks defaults by index; the first entry has an
     * empty value string, and List.of makes the list unmodifiable.
     */
    private static final List<@NonNull ConverterCRCOptionSelection> CCRX_OPERATION_METHODS =
            List.of(
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccitt, ""), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB, "16-CCITT-MSB"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittLSB, "16-CCITT-LSB"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB4Bytes, "16-CCITT-MSB-LITTLE-4"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB2Bytes, "16-CCITT-MSB-LITTLE-2"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_16, "16"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_sentMSB, "SENT-MSB"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_32Ethernet, "32-ETHERNET")); //$NON-NLS-1$

    private static final List<@NonNull ConverterCRCOptionSelection> CCRX_ENDIANS =
            List.of(
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little, "LITTLE"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little2, "LITTLE-2-0"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little4, "LITTLE-4-0"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big, "BIG"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big2, "BIG-2-0"), //$NON-NLS-1$
                    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big4, "BIG-4-0")); //$NON-NLS-1$

    public CCRXConverterCRCOptionModel() {
        // Of the five nodes, the first text node starts empty and carries the 8-digit hex range
        // warning, while the other two text nodes use default construction. The defaults resolve
        // to index 3, the 4-byte CCITT MSB method with value "16-CCITT-MSB-LITTLE-4", and to
        // endian index 1, value "LITTLE-2-0"; reordering either list changes them.
        super(new ConverterCRCOptionTextNode("", Messages.ccrxHexNumber8digitsStringFieldEditorOutOfRange), //$NON-NLS-1$
                new ConverterCRCOptionTextNode(),
                new ConverterCRCOptionTextNode(),
                new ConverterCRCOptionComboNode(CCRX_OPERATION_METHODS.get(3), CCRX_OPERATION_METHODS),
                new ConverterCRCOptionComboNode(CCRX_ENDIANS.get(1), CCRX_ENDIANS));
        // After the superclass has stored the nodes, both combo nodes are given empty warning
        // messages, unlike the first text node.
        getOperationMethod().setWarningMessage(""); //$NON-NLS-1$
        getEndian().setWarningMessage(""); //$NON-NLS-1$

    }
}
