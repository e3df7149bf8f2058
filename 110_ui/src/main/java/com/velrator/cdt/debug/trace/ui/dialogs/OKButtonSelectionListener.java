package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.TraceFilterModel;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/******************************************************************************
 * DESCRIPTION:
 * This Listener listens for the press of the OK button of the Trace Filter
 * dialog.
 *******************************************************************************/
public class OKButtonSelectionListener extends SelectionAdapter 
{
    /* filter dialog the button is on */
    private FilterDialog filterDialog;
    /* corresponding mode */
    private TraceViewModel viewModel;

    /****************************************************************************
     * NAME:
     * 	OKButtonSelectionListener()
     *
     * DESCRIPTION:
     * 	Constructor
     *
     * PARAMETERS:
     *  @param _filterDialog - The filter dialog the button is on
     *  @param _viewModel - Corresponding view model.
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    public OKButtonSelectionListener(FilterDialog _filterDialog, TraceViewModel _viewModel) 
    {
        filterDialog = _filterDialog;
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
     *  @param e - The selection event, unused
     *
     * RETURNS:
     *  @return void
     ****************************************************************************/
    @Override
    public void widgetSelected(SelectionEvent e) 
    {
        int i;

        /* we are filtering; */
        /* Update each FilterObject from the FilterDialog panes. */
        for (i = 0; i < this.filterDialog.getFilterObjects().size(); i++) 
        {
            this.filterDialog.getFilterObjects().get(i).getFilterStrings().clear();
            FilterComposite composite = (FilterComposite) this.filterDialog.getFilterObjects().get(i).getComposite();
            FilterObject filterObject = this.filterDialog.getFilterObjects().get(i);

            if (this.filterDialog.isObjectFiltered(filterObject)) 
            {
                filterObject.setOption(1);
            }
            else 
            {
                filterObject.setOption(0);
            }
            composite.setFilterValues();
        }
        TraceFilterModel filterModel = TraceController.getInstance().getFilterModel(this.viewModel);
        // With no filter model for this view, the collected values are dropped, but the dialog
        // still closes.
        if (filterModel != null) 
        {
            // Filters are added to the model first and then pushed to the target in that order, so
            // the target receives the updated set.
            filterModel.addFiltersToFilterModel(this.filterDialog.getFilterObjects());
            filterModel.applyToTarget();
        }

        this.filterDialog.close();
    }
}
