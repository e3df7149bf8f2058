package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;

/**
 * Set the disassembly trace mode
 */
public class DisassemblyModeAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public DisassemblyModeAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Dis, Action.AS_CHECK_BOX);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Dis;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/dis.gif"; //$NON-NLS-1$
    }

    @Override
    public void run() {
        // avoid all modes having the value false at the same time
        if (isChecked() || viewModel.isBusModeSelected() || viewModel.isSourceModeSelected()) {
            // Same rule as the bus and source modes: at least one of the three modes must stay
            // selected.
            viewModel.setDisassemblyModeSelected(isChecked());
        } else {
            setChecked(true);
        }
    }

}
