package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureThermometer;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelThermometer;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.csstudio.swt.widgets.figures.ThermometerFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/***************************************************************************************************************
 * ----------------------------------------------------------------------------
 * -------------------------------- DESCRIPTION:
 * 
 * EditPart for thermometer element. It synchronizes model <-> figure
 * event data updates and supported commands.
 * 
 ***************************************************************************************************************
 */
public class VEThermometerEditPart extends VEChildExpressionEditPart {

  /**
   * -----------------------------------------------------------------------------
   * This method provides an instance of figure, which will be used by visual
   * editor.
   * ----------------------------------------------------------------------------
   * -
   * 
   * @return Returns IFigure instance, which will be used to visualise Thermometer.
   */
  @Override
  protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize) {
    VEFigureThermometer veFigureThermometer = new VEFigureThermometer(initialLocation, initialSize);
    VEModelThermometer model = (VEModelThermometer) getModel();

    ThermometerFigure thermometerFigure = (ThermometerFigure) veFigureThermometer.getSubFigure();
    if (thermometerFigure != null) {
      // The range, unit and bulb are set on the sub figure before the first value is applied from
      // the model.
      thermometerFigure.setRange(model.getMinValue(), model.getMaxValue());
      thermometerFigure.setTemperatureUnit(getTemperatureUnitFromName(model.getTemperatureUnit()));
      thermometerFigure.setShowBulb(model.getBulbVisible());
    }

    UpdateFigureValueFromModel(veFigureThermometer, model);

    return veFigureThermometer;
  }

  /**
   * -----------------------------------------------------------------------------
   * This is ediPart specific function. It returns list of supported actions for
   * this specific element. It is used to build right mouse context menu for
   * element.
   * ----------------------------------------------------------------------------
   * -
   * 
   * @return Returns list of supported actions for this edit part.
   */
  @Override
  public ArrayList<String> getSupportedActions() {
    ArrayList<String> actions = new ArrayList<String>();

    actions.add("SetFigureExpression");
    actions.add("SetFigureExpressionValue");
    actions.add("ClearFigureExpression");
    actions.add("");
    actions.add("SetFigureColors");
    actions.add("");
    actions.add("SetFigurePropertiesThermometer");

    return actions;
  }

  /**
   * -----------------------------------------------------------------------------
   * This method is responsible for synchronizing figure with data model.
   * ----------------------------------------------------------------------------
   * -
   * 
   * @param evt
   *          Model property change trigger.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    VEModelThermometer model = (VEModelThermometer) getModel();

    // While redraw events are locked the event is swallowed entirely, including the superclass
    // handling.
    if ((model == null) || (model.isLockedRedrawEvents() == true)) {
      return;
    }

    VEFigureThermometer figure = (VEFigureThermometer) getFigure();

    String prop = evt.getPropertyName();

    if ("VEModelChildElement.currentValue".equals(prop) == true) {
      // update displayed value
      UpdateFigureValueFromModel(figure, model);
    }

    if ("VEModelChildElement.minRange".equals(prop) == true || "VEModelChildElement.maxRange".equals(prop) == true) {
      getThermometerSubFigure().setRange(model.getMinValue(), model.getMaxValue());
    }

    if ("VEModelChildElement.varStatus".equals(prop) == true) {
      String expressionStatus = "";

      if (model.getExpressionName().isEmpty() == false && model.getExpressionState().isEmpty() == false) {
        expressionStatus = getFormattedStatusText(model.getExpressionState());
      }

      figure.setTitle(model.getExpressionName() + expressionStatus);

      // Until a value has been read from the target, the thermometer shows the model's default
      // value.
      if (model.getExpressionRetrieved() == false) {
        getThermometerSubFigure().setValue(NumberFormatUtils.toDouble(model.getDefaultValue()));
      }
    }

    // The unit is stored as a string in the model and converted on each change through
    // getTemperatureUnitFromName.
    if ("VEModelImage.temperatureUnit".equals(prop) == true) {
      getThermometerSubFigure().setTemperatureUnit(getTemperatureUnitFromName(model.getTemperatureUnit()));
    }

    if ("VEModelImage.bulbVisible".equals(prop) == true) {
      getThermometerSubFigure().setShowBulb(model.getBulbVisible());
    }

    super.propertyChange(evt);
  }

  /**
   * -----------------------------------------------------------------------------
   * This method is called by property change events and updates figure value
   * from model.
   * 
   * 
   * @param figure
   *          Figure which will be updated.
   * @param model
   *          Element model, which will be used for update.
   */
  private void UpdateFigureValueFromModel(VEFigureThermometer figure, VEModelThermometer model) {
    // A value that cannot be parsed, or a sub figure of the wrong type, ends in an invalid-format
    // status on the model instead of an exception.
    try {
      String valueString = model.getCurrentValue();
      double value = NumberFormatUtils.toDouble(valueString);
      ((ThermometerFigure) figure.getSubFigure()).setValue(value);
      figure.setTitle(model.getExpressionName());

    }
    catch (Exception ex) {
      model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
    }
  }
  //--------------------------------------------------------------------------
  /**
   * Refresh graphical properties of the given figure with respect to the edit
   * part's model. Refresh is skipped while redraw events of the model are locked.
   */
  @Override
  protected void refreshVisuals() {
      VEModelChildElement childElement = (VEModelChildElement) getModel();
      
      if (childElement.isLockedRedrawEvents() == false) {
          super.refreshVisuals();
      }
  }
  //--------------------------------------------------------------------------
  /**
   * Thermometer sub figure accessor
   * 
   * @return Returns ThermometerFigure sub figure
   */
  private ThermometerFigure getThermometerSubFigure() {
    VEFigureThermometer vefigure = (VEFigureThermometer) getFigure();
    return (ThermometerFigure) vefigure.getSubFigure();
  }

  //--------------------------------------------------------------------------
  /**
   * Converts a temperature unit name to its enum value. Need this function
   * because in model everything is stored as string.
   * 
   * @param temperatureUnitName
   *          Temperature unit name as a string
   * @return Return TemperatureUnit enum from its string representetion
   */
  private ThermometerFigure.TemperatureUnit getTemperatureUnitFromName(String temperatureUnitName) {
    // The match ignores case, so "celsius" and "CELSIUS" both select CELSIUS; any name that
    // matches no unit falls back to NONE.
    ThermometerFigure.TemperatureUnit temperatureUnit = ThermometerFigure.TemperatureUnit.NONE;

    // A null name throws a NullPointerException here, since compareToIgnoreCase is called on it.
    if (temperatureUnitName.compareToIgnoreCase(ThermometerFigure.TemperatureUnit.CELSIUS.toString()) == 0) {
      temperatureUnit = ThermometerFigure.TemperatureUnit.CELSIUS;

    }
    else if (temperatureUnitName.compareToIgnoreCase(ThermometerFigure.TemperatureUnit.FAHRENHEIT.toString()) == 0) {
      temperatureUnit = ThermometerFigure.TemperatureUnit.FAHRENHEIT;

    }
    else if (temperatureUnitName.compareToIgnoreCase(ThermometerFigure.TemperatureUnit.CELSIUS.toString()) == 0) {
      temperatureUnit = ThermometerFigure.TemperatureUnit.CELSIUS;

    }
    else if (temperatureUnitName.compareToIgnoreCase(ThermometerFigure.TemperatureUnit.KELVIN.toString()) == 0) {
      temperatureUnit = ThermometerFigure.TemperatureUnit.KELVIN;

    }
    else if (temperatureUnitName.compareToIgnoreCase(ThermometerFigure.TemperatureUnit.NONE.toString()) == 0) {
      temperatureUnit = ThermometerFigure.TemperatureUnit.NONE;
    }

    return temperatureUnit;
  }
}
