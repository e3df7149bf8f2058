package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureMeter;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelMeter;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.csstudio.swt.widgets.figures.MeterFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/***************************************************************************************************************
 * ----------------------------------------------------------------------------
 * --------------------------------
 * 
 * DESCRIPTION: EditPart for meter element. It synchronizes model <-> figure
 * event data updates and supported commands.
 * 
 ***************************************************************************************************************
 */
public class VEMeterEditPart extends VEChildExpressionEditPart {

  /**
   * -----------------------------------------------------------------------------
   * This method provides an instance of figure, which will be used by visual
   * editor.
   * ----------------------------------------------------------------------------
   * -
   * 
   * @return Returns IFigure instance, which will be used to visualise Meter.
   */
  @Override
  protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize) {
    // The sub figure is given its range before the first value is set, so the initial value lands
    // on the model's scale rather than the figure's default one.
    VEFigureMeter veFigureMeter = new VEFigureMeter(initialLocation, initialSize);
    VEModelMeter model = (VEModelMeter) getModel();

    MeterFigure meterFigure = (MeterFigure) veFigureMeter.getSubFigure();
    // A null sub figure skips range and gradient setup, but the value update below still runs and
    // its cast then fails inside the try, which turns that into an invalid-format status.
    if (meterFigure != null) {
      meterFigure.setRange(model.getMinValue(), model.getMaxValue());
      updateDefaultGradient(meterFigure, model);
    }

    UpdateFigureValueFromModel(veFigureMeter, model);

    return veFigureMeter;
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
    // Empty strings in this list act as separators in the context menu built from it, so their
    // positions decide how the entries are grouped.
    ArrayList<String> actions = new ArrayList<String>();

    actions.add("SetFigureExpression");
    actions.add("SetFigureExpressionValue");
    actions.add("ClearFigureExpression");
    actions.add("");
    actions.add("SetFigureColors");
    actions.add("");
    actions.add("SetFigurePropertiesSingleRange");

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
    VEModelMeter model = (VEModelMeter) getModel();

    // While redraw events are locked no figure update happens and the event is not passed to the
    // superclass either, so nothing reacts to it until the lock ends.
    if ((model == null) || (model.isLockedRedrawEvents() == true)) {
      return;
    }

    VEFigureMeter figure = (VEFigureMeter) getFigure();

    String prop = evt.getPropertyName();

    if ("VEModelChildElement.currentValue".equals(prop) == true) {
      // update displayed value
      UpdateFigureValueFromModel(figure, model);
    }

    // Either bound changing resets both, and the default gradient is rebuilt because it depends on
    // the new range.
    if ("VEModelChildElement.minRange".equals(prop) == true
        || "VEModelChildElement.maxRange".equals(prop) == true) {
      getMeterSubFigure().setRange(model.getMinValue(), model.getMaxValue());
      updateDefaultGradient(getMeterSubFigure(), model);
    }

    if ("VEModelChildElement.varStatus".equals(prop) == true) {
      String expressionStatus = "";

      // The status suffix is added only when both a name and a state exist, so an unbound meter
      // shows an empty title.
      if (model.getExpressionName().isEmpty() == false && model.getExpressionState().isEmpty() == false) {
        expressionStatus = getFormattedStatusText(model.getExpressionState());
      }

      figure.setTitle(model.getExpressionName() + expressionStatus);

      // Until a value has been read from the target, the needle shows the model's default value
      // instead of a stale reading.
      if (model.getExpressionRetrieved() == false) {
        getMeterSubFigure().setValue(NumberFormatUtils.toDouble(model.getDefaultValue()));
      }
    }

    super.propertyChange(evt);
  }

  /**
   * -----------------------------------------------------------------------------
   * This method is called by property change events and updates figure value
   * from model.
   * 
   * </p>
   * 
   * @param figure
   *          Figure which will be updated.
   * @param model
   *          Element model, which will be used for update.
   * 
   * ----------------------------------------------------------------------------
   * -
   */
  private void UpdateFigureValueFromModel(VEFigureMeter figure, VEModelMeter model) {
    // Any failure here, including a value string that cannot be parsed, is reported on the model
    // as an invalid format instead of being thrown to the caller; the title is left unchanged in
    // that case.
    try {
      String valueString = model.getCurrentValue();
      double value = NumberFormatUtils.toDouble(valueString);
      ((MeterFigure) figure.getSubFigure()).setValue(value);
      figure.setTitle(model.getExpressionName());

    }
    catch (Exception ex) {
      // TODO: lets remove exception checks. NumberFormatUtils should do all job with
      // numbers.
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
      
      // Skipping the refresh while locked keeps layout changes from being drawn halfway through a
      // batch of model updates.
      if (childElement.isLockedRedrawEvents() == false)
      {
          super.refreshVisuals();
      }
  }

  
  
  /**
   * -----------------------------------------------------------------------------
   * Meter sub figure accessor
   * </p>
   * 
   * @return Returns MeterFigure sub figure
   * 
   * ----------------------------------------------------------------------------
   * -
   */
  private MeterFigure getMeterSubFigure() {
    VEFigureMeter vefigure = (VEFigureMeter) getFigure();
    return (MeterFigure) vefigure.getSubFigure();
  }
}
