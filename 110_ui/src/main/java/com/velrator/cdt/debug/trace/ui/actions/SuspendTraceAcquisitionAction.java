/*
 * Push-button action that asks the shared TraceController to suspend trace data acquisition for
 * this view's model. It is the counterpart of the resume action.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

/**
 * Suspend (temporarily suspend) the trace acquisition
 */
public class SuspendTraceAcquisitionAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public SuspendTraceAcquisitionAction(TraceViewModel viewModel) {
        // It starts disabled like most trace actions here and does nothing until other code
        // enables it.
        super(viewModel, TraceMessages.TraceView_Suspend);
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Suspend;
    }

    @Override
    protected String getActionImagePath() {
        // The path is resolved against the trace UI plug-in by the base constructor.
        return "icons/suspend.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // suspend trace data acquisition
        TraceController.getInstance().suspendTraceAcquisition(viewModel);
    }

}
