package com.velrator.cdt.debug.ioview.dsf.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * The editing support to control the Io Register content data format
 */
public class IoRegisterComboContentEditingSupport extends AbstractIoRegisterContentEditingSupport {

    /**
     * Enumerated values in the same order as the combo items, so a combo index maps to a value
     * here.
     */
    private List<Integer> availableValues;

    /**
     * The editing support constructor
     *
     * @param viewer          the viewer to edit value
     * @param availableValues the available values to edit the bit field
     */
    public IoRegisterComboContentEditingSupport(TreeViewer viewer, List<Integer> availableValues) {
        super(viewer);
        this.availableValues = new ArrayList<>(availableValues);
    }

    @Override
    protected String formatBitValueDescription(int value, String description, int size) {
        // This method isn't used in this editing support
        return ""; //$NON-NLS-1$
    }

    @Override
    protected String getRegisterDataValue(Object registerPresentationValue) {
        // This method isn't used in this editing support
        return ""; //$NON-NLS-1$
    }

    @Override
    protected Object getRegisterPresentationValue(String registerDataValue, int size) {
        // This method isn't used in this editing support
        return ""; //$NON-NLS-1$
    }

    @Override
    protected String getBitDataValue(Object bitPresentationValue) {
        // The combo editor's value is the selected item index; it is turned into that enumerated
        // value as unprefixed hex.
        return Integer.toHexString(availableValues.get(((Integer) bitPresentationValue)));
    }

    @Override
    protected Object getBitPresentationValue(String bitDataValue, int size) {
        // Maps the stored hex back to a combo index; a value not in the list gives -1, so no item
        // is selected.
        return availableValues.indexOf(Integer.valueOf(bitDataValue, 16));
    }
}
