package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureSlider;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.csstudio.swt.widgets.datadefinition.IManualValueChangeListener;
import org.csstudio.swt.widgets.figures.ScaledSliderFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/***************************************************************************************************************
 * ----------------------------------------------------------------------------
 * -------------------------------- DESCRIPTION:
 * 
 * Controller for Slider element of Visual Expression Editor. Loader for the Slider element is taken from CSS Studio.
 * This class implements receiving data and updating thereafter the model and visualizing it on model change.
 * 
 ***************************************************************************************************************
 */
public class VESliderEditPart extends VEChildExpressionEditPart {

  /**
   * -----------------------------------------------------------------------------
   * This method provides an instance of figure, which will be used by visual
   * editor.
   * ----------------------------------------------------------------------------
   * -
   * 
   * @return Returns IFigure instance, which will be used to visualise Slider.
   */
  @Override
  protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize) {

    VEFigureSlider veFigureSlider = new VEFigureSlider(initialLocation, initialSize);

    VEModelSlider model = (VEModelSlider) getModel();

    ScaledSliderFigure sliderFigure = (ScaledSliderFigure) veFigureSlider.getSubFigure();
    if (sliderFigure != null) {
      // The range and orientation are set before the listener is attached and before the initial
      // value is applied.
      sliderFigure.setRange(model.getMinValue(), model.getMaxValue());
      sliderFigure.setHorizontal(model.isOrientationHorizontal());

      // A drag by the user comes back through valueChangedFromUI, which both stores the value in
      // the model and writes it to the target expression.
      sliderFigure.addManualValueChangeListener(new IManualValueChangeListener() {

        @Override
        public void manualValueChanged(double newValue) {
          valueChangedFromUI(newValue);

        }
      });

    }
    
    updateFigureValueFromModel(veFigureSlider, model);
    
    return veFigureSlider;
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
    actions.add("SetFigurePropertiesSlider");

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

    VEModelSlider model = (VEModelSlider) getModel();

    if ((model == null) || (model.isLockedRedrawEvents() == true)) {
      return;
    }

    VEFigureSlider figure = (VEFigureSlider) getFigure();

    String prop = evt.getPropertyName();
    // Only the first matching property is handled here, unlike the independent checks in the meter
    // and thermometer edit parts.
    if ("VEModelChildElement.currentValue".equals(prop)) {
      // update displayed value
      updateFigureValueFromModel(figure, model);

    } else if ("VEModelSlider.forceCurrentValue".equals(prop)) {
      // forceCurrentValue carries the new value in the event itself and moves the slider without
      // reading the model's current value.
      forceValueVisualUpdate(figure, model, (String) evt.getNewValue());

    } else if ("VEModelChildElement.minRange".equals(prop) || "VEModelChildElement.maxRange".equals(prop)) {
      getSliderSubFigure().setRange(model.getMinValue(), model.getMaxValue());

    } else if ("VEModelChildElement.varStatus".equals(prop)) {
      String expressionStatus = "";

      if (model.getExpressionName().isEmpty() == false && model.getExpressionState().isEmpty() == false) {
        expressionStatus = getFormattedStatusText(model.getExpressionState());
      }

      figure.setTitle(model.getExpressionName() + expressionStatus);

      // Until a value has been read from the target, the slider shows the model's default value.
      if (model.getExpressionRetrieved() == false) {
        getSliderSubFigure().setValue(NumberFormatUtils.toDouble(model.getDefaultValue()));
      }

    } else if ("VEModelElementLabel.orientationHorzontal".equals(prop)) {
      figure.setHorizontal(model.isOrientationHorizontal());

    }

    super.propertyChange(evt);
  }

  //--------------------------------------------------------------------------
  /**
   * This method is responsible for handling user input from visual elements. It stores the new value in the model
   * and sets it as new expression value.
   * 
   * 
   * @param newValue
   *          New value which will be set to expression variable
   * 
   */
  public void valueChangedFromUI(double newValue) {
    VEModelSlider model = (VEModelSlider) getModel();

    if (model == null) {
      return;
    }

    // The model is updated even when the expression write below is skipped, so the shown value and
    // the stored value stay in step.
    model.setCurrentValueFromVisuals(Double.toString(newValue));

    if (model.isSupportingSetExpression()) {
      if (model.getExpressionName().isEmpty() == false) {
        if (!model.getExpressionUpdatesDisabled()) {
          // The double is sent as text from Double.toString, for example 12.0 rather than 12.
          VEExpressionManager.getInstance().setExpressionValue(model.getExpressionName(), Double.toString(newValue),
              model);
        }
      }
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
      
      if (childElement.isLockedRedrawEvents() == false)
      {
          super.refreshVisuals();
      }
  }
  
  //--------------------------------------------------------------------------
  /**
   * This method is called by property change events and updates figure value
   * from model.
   * 
   * 
   * @param figure
   *          Figure which will be updated.
   * @param model
   *          Element model, which will be used for update.
   */
  private void updateFigureValueFromModel(VEFigureSlider figure, VEModelSlider model) {
    try {
      String valueString = model.getCurrentValue();
      double value = NumberFormatUtils.toDouble(valueString);
      ((ScaledSliderFigure) figure.getSubFigure()).setValue(value);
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
   * Sets the given value directly on the slider sub figure.
   * 
   * 
   * @param figure
   * @param model
   * @param newValue
   */
  private void forceValueVisualUpdate(VEFigureSlider figure, VEModelSlider model, String newValue) {
    // When the input cannot be parsed, an invalid format is reported and the slider is left where it
    // was.
    Double val = null;

    try {
      val = NumberFormatUtils.convertInputToDouble(newValue);
    }
    catch (NumberFormatException ex) {
      // unparsable input is reported below
    }
    if (val == null) {
      model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
      return;
    }

    // Errors while applying the value are reported on the model as an invalid format instead of
    // being thrown.
    try {
      getSliderSubFigure().setValue(val);
    }
    catch (Exception ex) {
      // TODO: lets remove exception checks. NumberFormatUtils should do all job with
      // numbers.
      model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Slider sub figure accessor
   * 
   * @return Returns SliderFigure sub figure
   * 
   * ----------------------------------------------------------------------------
   * -
   */
  private ScaledSliderFigure getSliderSubFigure() {
    VEFigureSlider vefigure = (VEFigureSlider) getFigure();
    return (ScaledSliderFigure) vefigure.getSubFigure();
  }
}
