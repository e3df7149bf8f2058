/*
 * Push-button action that runs backward through the trace by calling the stepping model's
 * stepBackward with true. The step-backward action makes the same call with false.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

/**
 * Run backward in the trace
 */
public class RunBackwardAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public RunBackwardAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_RunBwd);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_RunBwd;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/runBwd.gif"; //$NON-NLS-1$
    }

    /**
     * Sends nothing to the controller; the movement is carried out entirely by the stepping model.
     */
    @Override
    public void run() {
        // run backward
        viewModel.getSteppingModel().stepBackward(true);
    }

}
