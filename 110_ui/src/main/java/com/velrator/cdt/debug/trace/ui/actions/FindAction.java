/*
 * Push-button action that opens the find dialog. It gives the dialog the view model and the find
 * settings the controller returns for that model.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.dialogs.TraceFindDialog;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.ui.PlatformUI;

/**
 * Implement the Find dialog
 */
public class FindAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public FindAction(TraceViewModel viewModel) {
        // Label and tooltip share one message, and the action starts disabled like the base class
        // sets it.
        super(viewModel, TraceMessages.TraceView_Find);
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Find;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/find.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // open dialog
        TraceFindDialog traceFindDialog = new TraceFindDialog(PlatformUI //
                .getWorkbench().getActiveWorkbenchWindow().getShell(), viewModel, //
                TraceController.getInstance().getFindSettings(viewModel));
        // The settings are passed to the dialog exactly as returned, with no null check like the
        // one the filter action makes.
        traceFindDialog.open();
    }

}
