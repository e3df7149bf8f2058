/*
 * Push-button action that asks the TraceController for the filter model belonging to this view. It
 * then opens the filter dialog with the view model and that model's filter objects.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.dialogs.TraceFilterDialog;
import com.velrator.cdt.debug.trace.ui.model.TraceFilterModel;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.ui.PlatformUI;

/**
 * Implement the filter
 */
public class FilterAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public FilterAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Filter);
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Filter;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/filters.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // The filter model is not held by the action; it is fetched from the controller each time
        // the action runs.
        TraceFilterModel filterModel = TraceController.getInstance().getFilterModel(viewModel);

        // When the controller has no filter model for this view, clicking the action does nothing
        // and no dialog appears.
        if (filterModel != null) {
            // open dialog
            TraceFilterDialog traceFilterDialog = new TraceFilterDialog(PlatformUI //
                    .getWorkbench().getActiveWorkbenchWindow().getShell(), viewModel, //
                    filterModel.getFilterObjects());
            traceFilterDialog.open();
        }
    }

}
