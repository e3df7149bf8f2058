/*
 * Gives the register table its cell text: the name column shows the register name and the value
 * column its value, with an empty value shown as "-".
 */
package com.velrator.cdt.debug.mmu.ui;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MmuRegisterLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
 
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
         
        if (element instanceof MmuRegisterContentProvider.CP15Register) {
            switch (columnIndex) {
            case RegisterColumnsInfo.COLUMN_REGISTER_NAME: // Name
                return ((MmuRegisterContentProvider.CP15Register)element).getName();
            case RegisterColumnsInfo.COLUMN_REGISTER_VALUE: // Value
                if (((MmuRegisterContentProvider.CP15Register)element).getValue().isEmpty()) {
                    return "-";
                } else {
                    return ((MmuRegisterContentProvider.CP15Register)element).getValue();
                }
            }
        }
        // Other elements, and any column besides name and value, show "-".
        return "-";
    }
}
