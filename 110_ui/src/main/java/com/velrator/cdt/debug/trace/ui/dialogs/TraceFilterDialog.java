package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/******************************************************************************
 * DESCRIPTION:
 * This is the dialog that allows users to give filter criteria to data 
 * acquired in the trace session.
 *******************************************************************************/
public class TraceFilterDialog extends FilterDialog 
{
    /* Corresponding model */
    private TraceViewModel viewModel;

    /****************************************************************************
     * NAME:
     * TraceFilterDialog()
     *
     * DESCRIPTION:
     * 	Constructor
     *
     * PARAMETERS:
     * 	@param _parentShell - the Parent shell
     * 	@param _viewModel - Corresponding trace view model
     *  @param _filterObjects - The filter options to display
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    public TraceFilterDialog(Shell _parentShell, TraceViewModel _viewModel, List<FilterObject> _filterObjects) 
    {
        super(_parentShell, _filterObjects);
        this.viewModel = _viewModel;
    }

    /****************************************************************************
     * NAME:
     * 	configureShell()
     *
     * DESCRIPTION:
     * 	Method creates shell for the dialog
     *
     * PARAMETERS:
     * 	@param newShell - the shell
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    @Override
    protected void configureShell(Shell newShell) 
    {
        super.configureShell(newShell);
        newShell.setText(TraceMessages.TraceView_FilterTraceDialog_Title);
    }

    /****************************************************************************
     * NAME:
     * 	createButtonsForButtonBar()
     *
     * DESCRIPTION:
     * 	creates buttons for the button bar
     *
     * PARAMETERS:
     * 	@param parent - parent composite
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    @Override
    protected void createButtonsForButtonBar(Composite parent) 
    {
        super.createButtonsForButtonBar(parent);
        // The listener is added after the base class creates the buttons, since getOkButton needs
        // the button to exist. It runs alongside whatever handling the base class already has for
        // OK.
        super.getOkButton().addSelectionListener(new OKButtonSelectionListener(this, this.viewModel));
    }

    /****************************************************************************
     * NAME:
     * 	setUpComposite()
     *
     * DESCRIPTION:
     * 	Sets the composite for a given object
     *
     * PARAMETERS:
     *  @param filterObject - the object we are setting the composite for
     *
     * RETURNS:
     *  none
     ****************************************************************************/
    @Override
    protected void setUpComposite(FilterObject filterObject) 
    {
        // Cycle, address and data-bus columns use a range editor that also receives this dialog;
        // fixed strings get their own composite. Every other attribute, including unknown ones,
        // falls back to a plain text field. An attribute of null throws on equals.
        if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_TRACE_CYCLE)) 
        {
            composite = new FilterRangeComposite(pageBook, this, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_ADDRESS)) 
        {
            composite = new FilterRangeComposite(pageBook, this, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_DATA_BUS)) 
        {
            composite = new FilterRangeComposite(pageBook, this, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_STRING)) 
        {
            composite = new FilterStringComposite(pageBook, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_FIXED_STRING)) 
        {
            composite = new FilterFixedStringComposite(pageBook, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_TIME)) 
        {
            composite = new FilterStringComposite(pageBook, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_VALUE)) 
        {
            composite = new FilterStringComposite(pageBook, SWT.NONE, filterObject);
        }
        else 
        {
            composite = new FilterStringComposite(pageBook, SWT.NONE, filterObject);
        }
    }

}
