package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigurePushButton;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/***************************************************************************************************************
 * ----------------------------------------------------------------------------
 * -------------------------------- DESCRIPTION:
 * 
 * Controller for Button element of Visual Expression Editor.
 * This class implements receiving data and updating thereafter the model and visualizing it on model change.
 * 
 ***************************************************************************************************************
 */
public class VEPushButtonEditPart extends VEChildExpressionEditPart {

  /**
   * -----------------------------------------------------------------------------
   * This method provides an instance of figure, which will be used by visual
   * editor.
   * ----------------------------------------------------------------------------
   * -
   * 
   * @return Returns IFigure instance, which will be used to visualize Button.
   */
  @Override
  protected IFigure createFigure() {
    // The superclass builds the figure through createFigureInternal, so the result is always a
    // VEFigurePushButton and the cast holds.
    IFigure veFigure = super.createFigure();
    VEModelPushButton model = (VEModelPushButton) getModel();
    final VEFigurePushButton veFigurePushButton = (VEFigurePushButton) veFigure;
    veFigurePushButton.setButtonName(model.getButtonName());
    veFigurePushButton.getButton().addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent event) {
        // writes the injection value to the expression on button press
        if(model.getExpressionName().isEmpty() == false)
        {
          // The model's injection value is read on each press, so a later change to it takes
          // effect without rebuilding the listener.
          VEExpressionManager.getInstance().setExpressionValue(model.getExpressionName(), model.getInjectionValue(), model);
        }
      }
    });
    // The enabled state is set once at creation and then again only on expressionName or
    // injectionValue events.
    updateButtonState(veFigurePushButton, model);
    return veFigure;
  }

  @Override
  protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize) {

    return new VEFigurePushButton(initialLocation, initialSize);
  }

  /**
   * -----------------------------------------------------------------------------
   * This is editPart specific function. It returns list of supported actions for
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
    actions.add("SetFigurePropertiesPushButton");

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

    VEModelPushButton model = (VEModelPushButton) this.getModel();
    // Unlike the other edit parts this one has no null check on the model, so a null model throws
    // here.
    if( model.isLockedRedrawEvents() == true){
      return;
    }
    VEFigurePushButton figure = (VEFigurePushButton) this.getFigure();

    String prop = evt.getPropertyName();
    if ("VEModelChildElement.currentValue".equals(prop) == true) {
      // update displayed value
      figure.setTitle(((VEModelChildElement) getModel()).getExpressionName());
    }
    
    if("VEModelPushButton.buttonName".equals(prop) == true)
    {
      String valueString = (String)evt.getNewValue();
      figure.setButtonName(valueString);
    }
    
    if ("VEModelChildElement.varStatus".equals(prop)) {
      String expressionStatus = "";

      if (!model.getExpressionName().isEmpty() && !model.getExpressionState().isEmpty()) {
        expressionStatus = getFormattedStatusText(model.getExpressionState());
      }

      figure.setTitle(model.getExpressionName() + expressionStatus);
    }
    
    if ("VEModelChildElement.expressionName".equals(prop)) {
      updateButtonState(figure, model);
    }
    
    if("VEModelPushButton.injectionValue".equals(prop))
    {
      updateButtonState(figure, model);
    }

    super.propertyChange(evt);
  }
  
  /**
   * -----------------------------------------------------------------------------
   * 
   * <p>
   * Updates figure visual state based on content of the model object.
   * 
   * @param figure
   *          Figure for the update
   * @param model
   *          Model which represents data object
   * 
   *          ----------------------------------------------------------------------------
   */
  private void updateButtonState(VEFigurePushButton figure, VEModelPushButton model) {
    // Enabled exactly when an expression name and an injection value are set; otherwise there is
    // nothing to write to or nothing to write.
    String injectionValue = model.getInjectionValue();
    figure.setButtonEnabled(!model.getExpressionName().isEmpty() && injectionValue != null && !injectionValue.isEmpty());
  }

  /**
   * -----------------------------------------------------------------------------
   * 
   * <p>
   * This method is responsible for handling user input from visual elements. It sets new expression value.
   * 
   * 
   * @param newValue
   *          New value which will be set to expression variable
   * 
   *          ---------------------------------------------------------------------------
   */
  public void valueChangedFromUI(String newValue) {
    VEModelPushButton model = (VEModelPushButton) getModel();

    // A value is written only when the model supports setting expressions, has a name and does not
    // have updates disabled; otherwise the input is dropped.
    if ((model != null) && (model.isSupportingSetExpression())) {
      if (model.getExpressionName().isEmpty() == false) {
        if (!model.getExpressionUpdatesDisabled()) {
          VEExpressionManager.getInstance().setExpressionValue(model.getExpressionName(), newValue, model);
        }
      }
    }
  }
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

}
