/*
 * Check-box action that switches tracing on or off by passing the view model and the new checked
 * state to the shared TraceController.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;

/**
 * Set the trace mode to Enable or Disable
 */
public class EnableAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public EnableAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Enable, Action.AS_CHECK_BOX);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        // Unlike the other actions here, the tooltip uses a message separate from the label.
        return TraceMessages.TraceView_Enable_TooltipText;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/enable.gif"; //$NON-NLS-1$
    }

    @Override
    public void run() {
        // JFace has already toggled the check state before run() is called, so isChecked() gives
        // the new value.
        TraceController.getInstance().setTraceEnabled(viewModel, isChecked());
    }

}
