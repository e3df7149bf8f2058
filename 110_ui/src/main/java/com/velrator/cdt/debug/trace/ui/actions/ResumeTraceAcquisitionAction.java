/*
 * Push-button action that asks the shared TraceController to resume trace data acquisition for
 * this view's model. It is the counterpart of the suspend action.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

/**
 * Resume the trace acquisition
 */
public class ResumeTraceAcquisitionAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public ResumeTraceAcquisitionAction(TraceViewModel viewModel) {
        // It starts disabled like most trace actions here and does nothing until other code
        // enables it.
        super(viewModel, TraceMessages.TraceView_Resume);
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Resume;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/resume.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // resume trace data acquisition
        TraceController.getInstance().resumeTraceAcquisition(viewModel);
    }

}
