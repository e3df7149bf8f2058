/*
 * Binds the CCRL converter's CRC format option to a list field editor whose control, a
 * CCRLVelratorCRCOptionListControl, supplies the CCRL add dialog and model.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOperationListCtrlFieldEditor;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl;

import org.eclipse.swt.widgets.Composite;

/**
 * FieldEditor for Converter CRC Format option
 *
 */
public class CCRLConverterCRCOptionFieldEditor extends AbstractConverterCRCOperationListCtrlFieldEditor {

    /**
     * constructor
     */
    public CCRLConverterCRCOptionFieldEditor() {
        // Tool id and option id handed to the base editor.
        super("com.velrator.cdt.managedbuild.velrator.ccrl.base.converter", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crcFormat"); //$NON-NLS-1$
    }

    /**
     * Called by the base class to build the list widget; each call creates a new control, and with
     * it a new model.
     */
    @Override
    protected AbstractCustomOptionListControl getControlList(Composite parent, String compTitle) {
        return new CCRLVelratorCRCOptionListControl(parent, compTitle);
    }
}
