/*
 * Extends the single range dialog with a horizontal orientation option for a slider element. The
 * base dialog builds the range fields first, then this class adds a separator and a check box
 * beneath them, seeded from the model. On OK the base validates the range; if that passes,
 * applyToModel writes min and max through the base and then the check box state. Whenever the
 * model given to the constructor is not null it must be a VEModelSlider, since both reading and
 * writing cast it.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class VESliderPropertiesDialog extends VESingleRangePropertiesDialog
{
    VEModelChildElement elementModel = null;
    VESingleRangePropertiesComposite compositeSingleRange = null;

    Button checkOrientationHorizontal = null;

    public VESliderPropertiesDialog(Shell parentShell, VEModelChildElement model)
    {
        super(parentShell, model);
    }

    /**
     * Configures the shell (initializes dialog title).
     */
    @Override
    public void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(Messages.VESliderPropertiesDialog_Title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The superclass sets the layout and adds the range composite here, so the slider options
        // end up below it.
        Composite container = (Composite) super.createDialogArea(parent);

        // Add horizontal separator
        Label seperator = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData gdSeperator = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
        gdSeperator.horizontalSpan = 2;
        gdSeperator.horizontalAlignment = GridData.FILL;
        seperator.setLayoutData(gdSeperator);

        addSliderOptionsComposite(container);

        // Sizes the container to its children now that every widget has been added.
        container.pack();
        return container;
    }

    /**
     * Override for setting the container layout.
     * 
     * @param container
     */
    @Override
    protected void addLayout(Composite container)
    {
        container.setLayout(new GridLayout(1, false));
    }

    /**
     * Override for doing some validation before applying dialog changes to the model.
     */
    @Override
    protected boolean validate()
    {
        return super.validate();
    }

    /**
     * Override for applying changes to the model.
     */
    @Override
    protected void applyToModel()
    {
        // Range values are written first; okPressed calls this only after validate has passed.
        super.applyToModel();

        if (getModel() != null)
        {
            VEModelSlider model = (VEModelSlider) getModel();
            // The check box state is copied every time, whether or not the user changed it.
            model.setOrientationHorizontal(checkOrientationHorizontal.getSelection());
        }
    }

    /**
     * Adds slider options composite.
     * 
     * @param parent
     */
    protected void addSliderOptionsComposite(Composite parent)
    {
        Composite compositeSliderOptions = new Composite(parent, SWT.NONE);
        compositeSliderOptions.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
        compositeSliderOptions.setLayout(new GridLayout(2, false));

        checkOrientationHorizontal = new Button(compositeSliderOptions, SWT.CHECK);
        checkOrientationHorizontal.setBounds(0, 0, 93, 16);
        checkOrientationHorizontal.setText(Messages.VESliderPropertiesDialog_HorizontalOrientation_Text);

        // Fill the second grid column
        new Label(compositeSliderOptions, SWT.NONE);

        // With no model the check box stays unchecked.
        if (getModel() != null)
        {
            VEModelSlider model = (VEModelSlider) getModel();
            checkOrientationHorizontal.setSelection(model.isOrientationHorizontal());
        }
    }
}
