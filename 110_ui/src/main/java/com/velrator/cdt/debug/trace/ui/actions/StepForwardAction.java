/*
 * Push-button action that moves one step forward through the trace via the view model's stepping
 * model. It passes false, whereas the run-forward action passes true.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

/**
 * Step forward in the trace
 */
public class StepForwardAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public StepForwardAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_StepFwd);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_StepFwd;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/stepFwd.gif"; //$NON-NLS-1$
    }

    /**
     * Each click moves forward a single step; holding no state, the action can be invoked
     * repeatedly.
     */
    @Override
    public void run() {
        // step forward
        viewModel.getSteppingModel().stepForward(false);
    }

}
