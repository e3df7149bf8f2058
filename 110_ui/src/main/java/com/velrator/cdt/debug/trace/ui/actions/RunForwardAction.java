/*
 * Push-button action that runs forward through the trace by calling the stepping model's
 * stepForward with true. The step-forward action makes the same call with false.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

/**
 * Run forward in the trace
 */
public class RunForwardAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public RunForwardAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_RunFwd);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_RunFwd;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/runFwd.gif"; //$NON-NLS-1$
    }

    /**
     * Sends nothing to the controller; the movement is carried out entirely by the stepping model.
     */
    @Override
    public void run() {
        // run forward
        viewModel.getSteppingModel().stepForward(true);
    }

}
