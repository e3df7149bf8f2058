/*
 * Check-box menu item whose checked state is copied into the view model's flag for displaying
 * loaded trace data. It has no icon and is enabled from the start.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;

/**
 * Set or not the "Display Loaded Data" menu item highlighted
 */
public class ViewLoadedDataAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public ViewLoadedDataAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_View_Loaded_Data, Action.AS_CHECK_BOX);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_View_Loaded_Data;
    }

    @Override
    protected String getActionImagePath() {
        // Returning null makes the base constructor skip the image lookup, so the item shows text
        // only.
        return null;
    }

    @Override
    protected void doAdditionalInit() {
        // This overrides the base class's disabled default, because this hook runs after the base
        // constructor's setEnabled(false).
        setEnabled(true);
    }

    @Override
    public void run() {
        // Display loaded trace data?
        viewModel.setViewLoadedDataSelected(isChecked());
    }

}
