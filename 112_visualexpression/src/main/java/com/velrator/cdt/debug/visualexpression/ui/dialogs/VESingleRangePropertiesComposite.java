/*
 * Lets the user enter a minimum and maximum value for a child element through two text fields in a
 * two-column grid. The owner must call createCompositeArea to build and fill the fields, then
 * validate, and only after it returns true, applyToModel. validate parses both texts into the
 * minRange and maxRange fields and shows an error dialog when they are not usable; applyToModel
 * copies those parsed numbers into the element model.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Single range dialog composite.
 */
public class VESingleRangePropertiesComposite extends Composite
{
    private Text textMinRange;
    private Text textMaxRange;

    /**
     * Overwritten by each validate call; applyToModel writes whatever the last validate parsed, or
     * 0.0 and 100.0 if validate never ran.
     */
    private double minRange = 0.0;
    private double maxRange = 100.0;

    /**
     * Limit on magnitude: a min below -1E19 or a max above 1E19 is rejected, and together with min
     * < max this keeps both values inside [-1E19, 1E19].
     */
    private static final double MAX_RANGE_VALUE = 1E19;

    VEModelChildElement elementModel = null;

    public VESingleRangePropertiesComposite(Composite parent, int style, VEModelChildElement model)
    {
        super(parent, style);
        this.elementModel = model;
    }

    @Override
    protected void checkSubclass()
    {
        // Disable the check that prevents subclassing of SWT components
    }

    /**
     * Creates single range composite.
     */
    public void createCompositeArea()
    {
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(GridData.FILL_BOTH));

        GridData gridDataLabel = new GridData(GridData.BEGINNING, GridData.FILL, false, false);
        GridData gridDataEditField = new GridData(GridData.FILL, GridData.FILL, true, false);

        Label lblMinimumRangeValue = new Label(this, SWT.NONE);
        lblMinimumRangeValue.setText(Messages.VEExpressionSetDialog_MinimumRangeLabel);
        lblMinimumRangeValue.setLayoutData(gridDataLabel);
        textMinRange = new Text(this, SWT.BORDER);
        textMinRange.setLayoutData(gridDataEditField);

        Label lblMaximumRangeValue = new Label(this, SWT.NONE);
        lblMaximumRangeValue.setText(Messages.VEExpressionSetDialog_MaximumRangeLabel);
        lblMaximumRangeValue.setLayoutData(new GridData(GridData.BEGINNING, GridData.FILL, false, false));
        textMaxRange = new Text(this, SWT.BORDER);
        textMaxRange.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

        if (elementModel != null)
        {
            // Double.toString shows values such as 0.0 and 100.0, which parse back unchanged in
            // validate.
            this.textMinRange.setText(Double.toString(elementModel.getMinValue()));
            this.textMaxRange.setText(Double.toString(elementModel.getMaxValue()));
            this.textMinRange.selectAll();
        }
    }

    /**
     * Validation of the range properties.
     * @return if validation ok
     */
    public boolean validate()
    {
        boolean valid = false;
        String errorMessage = "";//$NON-NLS-1$

        try
        {
            // If the min text parses but the max text fails, minRange already holds the new value
            // when the exception is caught.
            minRange = Double.parseDouble(textMinRange.getText());
            maxRange = Double.parseDouble(textMaxRange.getText());

            // Equal values fail: min 5 and max 5 give the min-range error; NaN also fails, since
            // any comparison with NaN is false.
            if (minRange < maxRange)
            {
                valid = true;
            }
            else
            {
                errorMessage = Messages.VEExpressionSetDialog_ErrorMsg_MinRangeInvalid;
                valid = false;
            }

            // Checked after the order test so its message wins: min -2E19 with max 10 passes the
            // order test but ends here with the out-of-range message.
            if ((minRange < -MAX_RANGE_VALUE) || (maxRange > MAX_RANGE_VALUE))
            {
                errorMessage = Messages.VEExpressionSetDialog_ErrorMsg_MinMaxOutOfRange;
                valid = false;
            }
        }
        catch (Exception ex)
        {
            // Empty or non-numeric text makes parseDouble throw, which is reported as a format
            // error.
            valid = false;
            errorMessage = Messages.VEExpressionSetDialog_ErrorMsg_InvaldMinMaxFormat;
        }

        if (!valid)
        {
            // The error dialog is parented to the active workbench window's shell and blocks until
            // the user closes it, after which false is returned.
            MessageDialog.openError(
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.VEExpressionSetDialog_Error_Msg_Title, errorMessage);
        }
        return valid;
    }

    private double getMinRange()
    {
        return minRange;
    }

    private double getMaxRange()
    {
        return maxRange;
    }

    /**
     * Applies properties changed by user to the element model.
     */
    public void applyToModel()
    {
        if (elementModel != null)
        {
            elementModel.setMinValue(getMinRange());
            elementModel.setMaxValue(getMaxRange());
        }
    }
}
