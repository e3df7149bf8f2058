/*
 * Produces the text for a BitDescription row: the name followed by the bit number in brackets,
 * plus a hex fault address when one is stored. The tooltip text is returned both as the hover
 * tooltip and as the second column. No images are supplied, and any other column is empty.
 */
package com.velrator.cdt.arm.debug.fault.views;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The label provider for the Fault viewer that returns a tooltip when the
 * mouse hovers over a bit of a MMFSR, BFSR, etc. in the table viewer.
 */
public class FaultStatusLabelProvider extends LabelProvider implements IToolTipProvider, ITableLabelProvider
{
    @Override
    public String getText(Object element) {
        BitDescription bitDescription = (BitDescription) element;
        if (bitDescription.getBitFaultAddressValue() == null) {
            return bitDescription.getBitName() + " [" + bitDescription.getBitNumber() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // For example, BFARVALID at bit 7 with the value 536875008 gives "BFARVALID [7]
            // 0x20001000"; toString(16) is lowercase and has no zero padding.
            return bitDescription.getBitName() + " [" + bitDescription.getBitNumber() + "] 0x" //$NON-NLS-1$ //$NON-NLS-2$
                    + bitDescription.getBitFaultAddressValue().toString(16);
        }
    }

    @Override
    public String getToolTipText(Object element) {
        // The cast requires that every element is a BitDescription.
        return ((BitDescription) element).getBitToolTip();
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        BitDescription bitDescription = (BitDescription) element;

        // Column 0 matches getText, column 1 shows the tooltip text, and any other index falls
        // through to an empty string.
        switch (columnIndex) {
        case 0:
            if (bitDescription.getBitFaultAddressValue() == null) {
                return bitDescription.getBitName() + " [" + bitDescription.getBitNumber() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                return bitDescription.getBitName() + " [" + bitDescription.getBitNumber() + "] 0x" //$NON-NLS-1$ //$NON-NLS-2$
                        + bitDescription.getBitFaultAddressValue().toString(16);
            }
        case 1:
            return bitDescription.getBitToolTip();
        }
        return ""; //$NON-NLS-1$
    }
}
