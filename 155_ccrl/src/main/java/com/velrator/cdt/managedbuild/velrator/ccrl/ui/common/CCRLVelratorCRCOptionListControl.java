/*
 * List control for the CCRL CRC format option; its add action opens a CCRL add dialog built around
 * one model that this control owns.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Generating the list of CRC format options
 *
 */
public class CCRLVelratorCRCOptionListControl extends AbstractCustomOptionListControl {

    /**
     * One instance per control, passed to every dialog this control opens, so all of those dialogs
     * share it.
     */
    private ConverterCRCOptionModel model = new CCRLConverterCRCOptionModel();

    /**
     * constructor
     *
     * @param parent
     * @param compTitle
     */
    protected CCRLVelratorCRCOptionListControl(Composite parent, String compTitle) {
        super(parent, compTitle);
    }

    @Override
    protected AbstractConverterCRCOptionAddDialog getAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config) {
        // A new dialog on each call, but always with the same model.
        return new CCRLConverterCRCOptionAddDialog(parent, dialogTitle, item, config, model);
    }

}
