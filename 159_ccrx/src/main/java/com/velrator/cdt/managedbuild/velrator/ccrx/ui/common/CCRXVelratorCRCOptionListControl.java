/*
 * List control for CRC options whose add dialogs check input with the CCRX-specific dialog.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class CCRXVelratorCRCOptionListControl extends AbstractCustomOptionListControl {

    /** model */
    private ConverterCRCOptionModel model;

    /**
     * One model is created per control, and the same instance is handed to every add dialog this
     * control opens, so all of them work on one model rather than on fresh ones.
     */
    protected CCRXVelratorCRCOptionListControl(Composite parent, String compTitle) {
        super(parent, compTitle);
        this.model = new CCRXConverterCRCOptionModel();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl#getAddDialog(org.eclipse.swt.widgets.Shell,
     * java.lang.String, java.lang.String,
     * org.eclipse.cdt.managedbuilder.core.IConfiguration)
     */
    @Override
    protected AbstractConverterCRCOptionAddDialog getAddDialog(Shell parent, String dialogTitle, String item,
            IConfiguration config) {
        // The dialog receives the parent shell, title, item and configuration unchanged, plus this
        // control's model.
        return new CCRXConverterCRCOptionAddDialog(parent, dialogTitle, item, config, this.model);
    }

}
