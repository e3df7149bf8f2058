/*
 * Push-button action that moves one step backward through the trace via the view model's stepping
 * model. It passes false, whereas the run-backward action passes true.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

/**
 * Step backward in the trace
 */
public class StepBackwardAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public StepBackwardAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_StepBwd);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_StepBwd;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/stepBwd.gif"; //$NON-NLS-1$
    }

    /**
     * Each click moves back a single step; holding no state, the action can be invoked repeatedly.
     */
    @Override
    public void run() {
        // step backward
        viewModel.getSteppingModel().stepBackward(false);
    }

}
