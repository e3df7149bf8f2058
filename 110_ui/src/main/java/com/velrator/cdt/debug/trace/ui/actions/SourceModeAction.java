package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;

/**
 * Set the source trace mode
 */
public class SourceModeAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public SourceModeAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Source, Action.AS_CHECK_BOX);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Source;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/src.gif"; //$NON-NLS-1$
    }

    @Override
    public void run() {
        // avoid all modes having the value false at the same time
        if (isChecked() || viewModel.isBusModeSelected() || viewModel.isDisassemblyModeSelected()) {
            viewModel.setSourceModeSelected(isChecked());
        } else {
            setChecked(true);
        }
    }

}
