/*
 * Supplies the cell text of the conditions tables from a condition set, choosing the getter by
 * column index 0, 1 or 2. Cells have no image.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the conditions tables: condition ID, description and parent pack columns.
 */
public class ConditionsLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // No icons are drawn in these tables.
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof ConditionSet) {
            ConditionSet condition = (ConditionSet) element;
            switch (columnIndex) {
            case 0:
                return condition.getConditionId();
            case 1:
                return condition.getConditionDescription();
            case 2:
                return condition.getParentPackName();
            default:
                // A column index outside 0 to 2 falls through to the empty string below, as does
                // any element that is not a condition set.
                break;
            }
        }
        return ""; //$NON-NLS-1$
    }
}
