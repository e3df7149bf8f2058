package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.jobs.TraceFindJob;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/******************************************************************************
 * DESCRIPTION:
 * This class is a selection listener tied to the "Find Next" and "Find Previous"
 * buttons on the trace Find dialog box.
 *******************************************************************************/
public class FindButtonsSelectionListener extends SelectionAdapter {

    /* filter dialog the button is on */
    private FilterDialog findDialog;
    /* direction this button will search in */
    private ITraceData.TargetTraceDirection findDirection;
    /* corresponding model */
    private TraceViewModel viewModel;

    /****************************************************************************
     * NAME:
     * FindButtonsSelectionListener()
     *
     * DESCRIPTION:
     * Constructor
     *
     * PARAMETERS:
     * 	@param _findDialog - The filter dialog the button is on
     * 	@param _findDirection - the direction this button will search in
     *  @param _viewModel - Corresponding view model.
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    public FindButtonsSelectionListener(FilterDialog _findDialog,
        ITraceData.TargetTraceDirection _findDirection, TraceViewModel _viewModel) {
        findDialog = _findDialog;
        findDirection = _findDirection;
        viewModel = _viewModel;
    }

    /****************************************************************************
     * NAME:
     * widgetSelected()
     *
     * DESCRIPTION:
     * selection event listener
     *
     * PARAMETERS:
     * 	@param e - The selection event, unused
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Each filter object is refreshed from its pane before the search runs, so the job sees
        // what is on screen now rather than the values from the last press.
        int i;

        /* Update each FilterObject from the FindDialog panes. */
        for (i = 0; i < findDialog.getFilterObjects().size(); i++) {
            findDialog.getFilterObjects().get(i).getFilterStrings().clear();
            FilterComposite composite = (FilterComposite) findDialog.getFilterObjects().get(i).getComposite();
            FilterObject filterObject = findDialog.getFilterObjects().get(i);

            // The option is set before setFilterValues runs. That method reads only the widgets,
            // so the order matters only to code that reads the option afterwards.
            if (findDialog.isObjectFiltered(filterObject)) {
                filterObject.setOption(1);
            } else {
                filterObject.setOption(0);
            }
            // Assumes every filter object already has a composite from setUpComposite; a null
            // composite fails here.
            composite.setFilterValues();
        }

        /* If we are finding, schedule the find job to run. */
        TraceFindJob findJob = new TraceFindJob(
            findDialog.getFilterObjects(), findDirection, viewModel);
        // The search runs as a background job, so this handler returns at once and the dialog
        // stays open for repeated Find Next / Find Previous presses.
        findJob.schedule();
    }
}
