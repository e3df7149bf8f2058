package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/******************************************************************************
 * DESCRIPTION:
 * This class represents the text boxes on the filter dialog for the 
 * trace data fields.
 *********************************************************************************/
public class FilterStringComposite extends FilterComposite
{
    /* blank sring constant */
	private static final String BLANK_STRING = "";
	/* text field */
    private Text filterValueText;
    /* exclude selector checkbox */
    private Button filterExcludeButton;
    /* underlying object to which this composite displays the values of */
    private FilterObject filterObject;

    /****************************************************************************
     * NAME:
     * FilterStringComposite()
     *
     * DESCRIPTION:
     * Constructor
     *
     * PARAMETERS:
     * 	@param parent     - Parent control
     * 	@param style      - Style
     * 	@param filterObject - Filter object to which
     * 					this represents
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    public FilterStringComposite(final Composite parent, final int style, final FilterObject filterObject) 
    {
        // The filter object keeps a back-reference to this composite, so the find and OK listeners
        // can later reach it through getComposite() and call setFilterValues().
        super(parent, style);
        this.filterObject = filterObject;
        this.filterObject.setComposite(this);
        // Two columns: an empty label in the first column and the group in the second, so the
        // group sits indented to the right.
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        this.setLayout(new GridLayout(2, false));
        // Spacer label that fills the first grid cell ahead of the group.
        Label label = new Label(this, SWT.NONE);
        final Group fgroup = new Group(this, SWT.NONE);
        fgroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        GridLayout fgrouppl = new GridLayout(1, false);
        fgroup.setLayout(fgrouppl);

        // create section for label displaying what this range represents
        label = new Label(fgroup, SWT.NONE);
        // The group heading is the name of the trace column this filter applies to.
        label.setText(this.filterObject.getColumnName());

        // Spacer labels keep the two-column grid aligned in the outer composite; they hold no
        // text.
        label = new Label(this, SWT.NONE);
        // create text
        this.filterValueText = new Text(fgroup, SWT.BORDER);
        this.filterValueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // A null value leaves the text field empty rather than passing null to setText.
        if (filterObject.getData() != null) 
        {
            this.filterValueText.setText(filterObject.getData());
        }
        label = new Label(this, SWT.NONE);
        // set enabled state of the text field
        if (filterObject.getOption() == 1) 
        {
            this.filterValueText.setEnabled(true);
        }
        else 
        {
            this.filterValueText.setText(BLANK_STRING);
            this.filterValueText.setEnabled(false);
        }
        // The exclude checkbox exists only when the filter object has an attribute. Every later
        // use of filterExcludeButton repeats this null check, because the field stays null
        // otherwise.
        if (filterObject.getAttribute() != null) 
        {
            this.filterExcludeButton = new Button(fgroup, SWT.CHECK);
            this.filterExcludeButton.setText(TraceMessages.TraceView_FilterStringComposite_Exclude);
            if (filterObject.getOption() == 1) 
            {
                this.filterExcludeButton.setEnabled(true);
            }
            else 
            {
                this.filterExcludeButton.setEnabled(false);
            }
            if (filterObject.isExclude()) 
            {
                this.filterExcludeButton.setSelection(true);
            }
            else 
            {
                this.filterExcludeButton.setSelection(false);
            }
        }
    }

    /****************************************************************************
     * NAME:
     *  clearFields()
     *
     * DESCRIPTION:
     * 	Clears the text fields
     *
     * PARAMETERS:
     *  None
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    @Override
    public void clearFields() 
    {
        // Only the text is cleared; the exclude checkbox keeps its state.
        this.filterValueText.setText(BLANK_STRING);
    }

    /**
     * NAME: setFilterValues()
     * DESCRIPTION: Update filterObject with the selected options on this
     * 				panel.
     * PARAMETERS:
     * 	none
     *
     * RETURNS:
     * 	void
     */
    @Override
    public void setFilterValues() 
    {
        // if the column this filter filters on is the address column, then make it's case upper all the time
        if (this.filterObject.getAttribute() == ITraceData.TargetTraceAttribute.TA_ADDRESS) 
        {
            this.filterObject.setData(this.filterValueText.getText().toUpperCase(Locale.ENGLISH));
        }
        else 
        {
            this.filterObject.setData(this.filterValueText.getText());
        }
        // Same guard as the constructor; without an attribute there is no checkbox to read.
        if (this.filterObject.getAttribute() != null) 
        {
            this.filterObject.setExclude(this.filterExcludeButton.getSelection());
        }
    }

    /****************************************************************************
     * NAME:
     * 	enable()
     *
     * DESCRIPTION:
     * 	Enables main options checkbox
     *
     * PARAMETERS:
     *  none
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    @Override
    public void enable() 
    {
        // The exclude checkbox is toggled together with the text field, and only when it was
        // created.
        super.enable();
        this.filterValueText.setEnabled(true);
        if (this.filterObject.getAttribute() != null) 
        {
            this.filterExcludeButton.setEnabled(true);
        }
    }

    /****************************************************************************
     * NAME:
     * 	disable()
     *
     * DESCRIPTION:
     * 	Disables main options checkbox
     *
     * PARAMETERS:
     * 	none
     *
     * RETURNS:
     * 	@return void
     ****************************************************************************/
    @Override
    public void disable() 
    {
        super.disable();
        this.filterValueText.setEnabled(false);
        if (this.filterObject.getAttribute() != null) 
        {
            this.filterExcludeButton.setEnabled(false);
        }
    }
}
