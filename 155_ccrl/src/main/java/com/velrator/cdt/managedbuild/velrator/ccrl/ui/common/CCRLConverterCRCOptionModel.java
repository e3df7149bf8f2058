/*
 * Default data model for the CCRL CRC option dialog. Two fixed selection lists, one of operation
 * methods and one of endian layouts, feed two combo nodes, which sit next to three text nodes. The
 * constructor picks each combo default by list position, then sets the warning message of the
 * operation-method and endian nodes to the empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionComboNode;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionSelection;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionTextNode;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Converter CRC Format Option Data Model
 *
 */
public class CCRLConverterCRCOptionModel extends ConverterCRCOptionModel {

    /**
     * Immutable and order-sensitive: each entry pairs a label from Messages with a literal token.
     * The constructor takes index 3, the ccittMSB4Bytes entry, as the default, so inserting or
     * reordering entries changes the default method.
     */
    private static final List<@NonNull ConverterCRCOptionSelection> CCRL_OPERATION_METHODS = List.of(
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccitt, "CCITT"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB, "16-CCITT-MSB"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittLSB, "16-CCITT-LSB"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB4Bytes, ""), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB2Bytes, "16-CCITT-MSB-LITTLE-2"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_16, "16"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_sentMSB, "SENT-MSB"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_32Ethernet, "32-ETHERNET") //$NON-NLS-1$
            );
    /**
     * Index 0, the little2 entry, is the default endian, so the same ordering rule applies.
     */
    private static final List<@NonNull ConverterCRCOptionSelection> CCRL_ENDIANS = List.of(
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little2, "LITTLE-2-0"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little4, "LITTLE-4-0"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big2, "BIG-2-0"), //$NON-NLS-1$
            new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big4, "BIG-4-0") //$NON-NLS-1$
            );

    /**
     * Constructor of converter CRC option model
     */
    public CCRLConverterCRCOptionModel() {
        // Only the first text node gets a warning message, the 8-digit hex range text; the other
        // two use the no-argument constructor.
        super(
              new ConverterCRCOptionTextNode("", Messages.ccrlHexNumber8digitsStringFieldEditorOutOfRange), //$NON-NLS-1$
              new ConverterCRCOptionTextNode(),
              new ConverterCRCOptionTextNode(),
              new ConverterCRCOptionComboNode(
                    CCRL_OPERATION_METHODS.get(3),
                    CCRL_OPERATION_METHODS),
              new ConverterCRCOptionComboNode(
                    CCRL_ENDIANS.get(0),
                    CCRL_ENDIANS));
        // Runs after super so the accessors return the nodes built just above.
        getOperationMethod().setWarningMessage(""); //$NON-NLS-1$
        getEndian().setWarningMessage(""); //$NON-NLS-1$
    }

}
