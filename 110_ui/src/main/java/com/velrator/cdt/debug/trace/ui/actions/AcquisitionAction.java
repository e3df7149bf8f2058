/*
 * Push-button action that opens the acquisition settings dialog on the active workbench window's
 * shell. It hands the dialog the shared view model so the dialog can work on the same state as the
 * view.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.dialogs.AcquisitionDialog;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.ui.PlatformUI;

/**
 * Implement the acquisition settings
 */
public class AcquisitionAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public AcquisitionAction(TraceViewModel viewModel) {
        // The same message serves as label and tooltip, and the action starts disabled until some
        // other code enables it.
        super(viewModel, TraceMessages.TraceView_Acquisition);
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Acquisition;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/acquisition.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // open dialog
        AcquisitionDialog acquisitionDialog = new AcquisitionDialog(PlatformUI //
                .getWorkbench().getActiveWorkbenchWindow().getShell(), viewModel);
        // The dialog's return code is not examined here.
        acquisitionDialog.open();
    }
}
