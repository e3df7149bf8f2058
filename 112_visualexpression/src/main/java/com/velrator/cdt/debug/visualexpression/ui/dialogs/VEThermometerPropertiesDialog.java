/*
 * Extends the single range dialog with a temperature unit and a bulb visibility option for a
 * thermometer element. The base dialog adds the range fields, then this class adds a separator and
 * a two-column options area holding a unit combo and a check box, filled from the model. On OK the
 * base validates the range and, if valid, applyToModel stores min and max and then the unit text
 * and bulb flag. Whenever the model is not null it must be a VEModelThermometer, since both
 * filling and applying cast it.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelThermometer;

import org.csstudio.swt.widgets.figures.ThermometerFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class VEThermometerPropertiesDialog extends VESingleRangePropertiesDialog
{
    VEModelChildElement elementModel = null;
    VESingleRangePropertiesComposite compositeSingleRange = null;

    Label lblTemperatureUnit = null;
    Combo comboTemperatureUnit = null;
    Button checkShowBulb = null;

    public VEThermometerPropertiesDialog(Shell parentShell, VEModelChildElement model)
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
        shell.setText(Messages.VEThermometerPropertiesDialog_Title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // Builds the layout and range composite first, so the thermometer options follow below
        // them.
        Composite container = (Composite) super.createDialogArea(parent);

        // Add horizontal separator
        Label seperator = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData gdSeperator = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
        gdSeperator.horizontalSpan = 2;
        gdSeperator.horizontalAlignment = GridData.FILL;
        seperator.setLayoutData(gdSeperator);

        addThermometerOptionsComposite(container);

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
        // Range values go first, then the thermometer-specific options.
        super.applyToModel();

        if (getModel() != null)
        {
            VEModelThermometer model = (VEModelThermometer) getModel();
            // The combo's text is stored as is, including text typed by the user that is not in
            // the list.
            model.setTemperaturUnit(comboTemperatureUnit.getText());
            model.setBulbVisible(checkShowBulb.getSelection());
        }
    }

    /**
     * Adds thermometer options composite.
     * 
     * @param parent
     */
    protected void addThermometerOptionsComposite(Composite parent)
    {
        Composite compositeThermometerOptions = new Composite(parent, SWT.NONE);
        compositeThermometerOptions.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
        compositeThermometerOptions.setLayout(new GridLayout(2, false));

        lblTemperatureUnit = new Label(compositeThermometerOptions, SWT.NONE);
        lblTemperatureUnit.setText(Messages.VEThermometerPropertiesDialog_TemperatureUnit_Text);

        // Created with SWT.NONE, so the combo is editable and its text is not limited to the
        // listed units.
        comboTemperatureUnit = new Combo(compositeThermometerOptions, SWT.NONE);
        comboTemperatureUnit.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
        comboTemperatureUnit.setBounds(0, 0, 91, 23);

        checkShowBulb = new Button(compositeThermometerOptions, SWT.CHECK);
        checkShowBulb.setBounds(0, 0, 93, 16);
        checkShowBulb.setText(Messages.VEThermometerPropertiesDialog_ShowBulb_Text);

        // Without a model the combo gets no entries and the check box stays unchecked.
        if (getModel() != null)
        {
            VEModelThermometer model = (VEModelThermometer) getModel();
            // Adds each unit name offered by the thermometer figure's unit enum.
            for (String temperatureUnit : ThermometerFigure.TemperatureUnit.stringValues())
            {
                comboTemperatureUnit.add(temperatureUnit);
            }

            String modelTemperatureUnit = model.getTemperatureUnit();
            // An empty unit in the model is shown as the NONE unit's text, so pressing OK then
            // stores that text instead of the empty string.
            if (modelTemperatureUnit.isEmpty())
            {
                modelTemperatureUnit = ThermometerFigure.TemperatureUnit.NONE.toString();
            }
            comboTemperatureUnit.setText(modelTemperatureUnit);
            checkShowBulb.setSelection(model.getBulbVisible());
        }
    }
}
