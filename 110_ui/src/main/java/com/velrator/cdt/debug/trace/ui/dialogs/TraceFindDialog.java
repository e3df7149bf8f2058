package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/******************************************************************************
 * DESCRIPTION:
 * This is the dialog that allows users to search through data
 * acquired in the trace session.
 *******************************************************************************/
public class TraceFindDialog extends FilterDialog 
{
    /* corresponding model */
    private TraceViewModel viewModel;
    /* direction button */
    private Button findNextButton;
    /* direction button */
    private Button findPrevButton;

    /****************************************************************************
     * NAME:
     * 	TraceFindDialog()
     *
     * DESCRIPTION:
     * Constructor
     *
     * PARAMETERS:
     *  @param _parentShell - the Parent shell
     *  @param _viewModel - corresponding view model
     *  @param _filterObjects - The filter options to display
     *
     * RETURNS:
     *  @return void
     ****************************************************************************/
    public TraceFindDialog(Shell _parentShell, TraceViewModel _viewModel, List<FilterObject> _filterObjects) 
    {
        super(_parentShell, _filterObjects);
        this.viewModel = _viewModel;
    }

    /****************************************************************************
     * NAME:
     * configureShell()
     *
     * DESCRIPTION:
     *  Method creates shell for the dialog
     *
     * PARAMETERS:
     *  @param newShell - the shell
     *
     * RETURNS:
     *      @return void
     ****************************************************************************/
    @Override
    protected void configureShell(Shell newShell) 
    {
        super.configureShell(newShell);
        newShell.setText(TraceMessages.TraceView_FindTraceDialog_Title);
    }

    /****************************************************************************
     * NAME:
     * createButtonsForButtonBar()
     *
     * DESCRIPTION:
     * creates buttons for the button bar
     *
     * PARAMETERS:
     *  @param parent - parent composite
     *
     * RETURNS:
     *      @return void
     ****************************************************************************/
    @Override
    protected void createButtonsForButtonBar(Composite parent) 
    {
        
        // The base OK/Cancel buttons are not created; only these three are. Ids 2, 3 and 4 are
        // just distinct button ids for this dialog.
        this.findNextButton = super.createButton(parent, 2, TraceMessages.TraceView_FindTraceDialog_Btn_Find_Next, false);
        this.findNextButton.addSelectionListener(
            new FindButtonsSelectionListener(this, ITraceData.TargetTraceDirection.TDI_DOWN, this.viewModel));
        this.findPrevButton = super.createButton(parent, 3, TraceMessages.TraceView_FindTraceDialog_Btn_Find_Previous, false);
        this.findPrevButton.addSelectionListener(
            new FindButtonsSelectionListener(this, ITraceData.TargetTraceDirection.TDI_UP, this.viewModel));
        Button closeButton = super.createButton(parent, 4, TraceMessages.TraceView_FindTraceDialog_Btn_Close, false);
        closeButton.addSelectionListener(new CloseButtonSelectionListener(this));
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
     *  @return void
     ****************************************************************************/
    @Override
    protected void setUpComposite(FilterObject filterObject) 
    {
        // The same attribute-to-composite mapping as the filter dialog, so both dialogs present a
        // column with the same kind of editor.
        if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_TRACE_CYCLE)) 
        {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_ADDRESS)) 
        {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_DATA_BUS)) 
        {
            this.composite = new FilterRangeComposite(this.pageBook, this, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_STRING)) 
        {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_FIXED_STRING)) 
        {
            this.composite = new FilterFixedStringComposite(this.pageBook, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_TIME)) 
        {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, filterObject);
        }
        else if (filterObject.getTraceColumnInfo().getAttribute().equals(ITraceData.TargetTraceAttribute.TA_VALUE)) 
        {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, filterObject);
        }
        else 
        {
            this.composite = new FilterStringComposite(this.pageBook, SWT.NONE, filterObject);
        }
    }

    /****************************************************************************
     * NAME:
     * enableOKButton()
     *
     * DESCRIPTION:
     *  Enables or disables the direction buttons.
     *
     * PARAMETERS:
     *  @param enable - enable the 'Find Next' and 'Find Prev' buttons.
     *
     * RETURNS:
     *  @return void
     ****************************************************************************/
    @Override
    public void enableOKButton(boolean enable) 
    {   
        if (this.findNextButton != null) 
        {
            this.findNextButton.setEnabled(enable);
            
        }
        
        if (this.findPrevButton != null) 
        {
            this.findPrevButton.setEnabled(enable);
        }
    }
}
