package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;

/**
 * Set the Bus trace mode
 */
public class BusModeAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public BusModeAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Bus, Action.AS_CHECK_BOX);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Bus;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/bus.gif"; //$NON-NLS-1$
    }

    @Override
    protected void doAdditionalInit() {
        // Bus is the only mode checked at start, so at least one of the three modes is always
        // selected.
        setChecked(true); // start in Bus mode
    }

    @Override
    public void run() {
        // avoid all modes having the value false at the same time
        if (isChecked() || viewModel.isDisassemblyModeSelected() || viewModel.isSourceModeSelected()) {
            viewModel.setBusModeSelected(isChecked());
        } else {
            setChecked(true);
        }
    }

}
