package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;

/**
 * Reverse the trace
 */
public class ReverseOrderAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public ReverseOrderAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Reverse, Action.AS_CHECK_BOX);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Reverse;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/reverse.gif"; //$NON-NLS-1$
    }

    /**
     * No guard is needed because both states are valid here, unlike the mode check boxes, which
     * refuse to clear the last selected mode.
     */
    @Override
    public void run() {
        // set reverse order trace or not
        viewModel.setReverseOrder(isChecked());
    }

}
