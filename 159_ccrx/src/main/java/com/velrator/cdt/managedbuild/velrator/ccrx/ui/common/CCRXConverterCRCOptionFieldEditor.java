/*
 * Supplies the CRC operation list editor for the converter's CRC format option: it binds the base
 * converter tool id and the option id, and hands the list UI to a toolchain-specific list control.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOperationListCtrlFieldEditor;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl;

import org.eclipse.swt.widgets.Composite;

public class CCRXConverterCRCOptionFieldEditor extends AbstractConverterCRCOperationListCtrlFieldEditor {

    public CCRXConverterCRCOptionFieldEditor() {
        super("com.velrator.cdt.managedbuild.velrator.ccrx.base.converter", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcFormat"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.managedbuild.velrator.ui.common.
     * AbstractConverterCRCOperationListCtrlFieldEditor#getControlList(org.
     * eclipse.swt.widgets.Composite, java.lang.String)
     */
    @Override
    protected AbstractCustomOptionListControl getControlList(Composite parent, String compTitle) {
        // A new list control is built on each call, and each one creates its own CRC option model.
        return new CCRXVelratorCRCOptionListControl(parent, compTitle);
    }

}
