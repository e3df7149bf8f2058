/*
 * Dial element built on a knob figure whose range and level thresholds come from the model and
 * whose shown value follows the model's current value. Turning the knob by hand stores the new
 * value in the model. It also writes the value to the target through the expression manager when
 * the model supports setting expressions, names one and has updates enabled. Value, forced value,
 * range and status changes are handled here before the shared child handling runs. Values that
 * fail to parse mark the model's status as an invalid format.
 */
package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureDial;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDial;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.csstudio.swt.widgets.datadefinition.IManualValueChangeListener;
import org.csstudio.swt.widgets.figures.KnobFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Class for the Dial visual element
 */
public class VEDialEditPart  extends VEChildExpressionEditPart{
    

    /*
     * @see createFigure()
     */
    @Override
    protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize) {
    	// If the sub-figure is null, the range, the levels and the listener are skipped, but the
    	// value update below still runs.
    	VEFigureDial veFigureDial = new VEFigureDial(initialLocation, initialSize);
    	VEModelDial model = (VEModelDial)this.getModel();
        KnobFigure knobFigure = (KnobFigure) veFigureDial.getSubFigure();

        if(knobFigure != null) {
        	knobFigure.setRange(model.getMinValue(), model.getMaxValue());
        	updateDefaultGradient(knobFigure, model);
        	
        	// Routes knob changes made by hand to valueChangedFromUI, so UI edits flow back into
        	// the model.
        	knobFigure.addManualValueChangeListener( new IManualValueChangeListener() {
            @Override
            public void manualValueChanged(double newValue) {
            	valueChangedFromUI(newValue);
            }});
        }
        
    	updateFigureValueFromModel(veFigureDial, model);
    	
    	return veFigureDial;
    }

    /*
     * @see VEChildEditPart#getSupportedActions()
     */
    @Override
    public ArrayList<String> getSupportedActions() {
        // A new list is built on each call; the empty strings are kept as entries between groups
        // of action identifiers.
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
     * Handle the changes sent from the Model
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        VEModelDial     model = (VEModelDial) getModel();

        // Unlike the base classes, this override also checks the model for null before reading the
        // lock.
        if ( model != null && !model.isLockedRedrawEvents() ) {
            String           prop      = evt.getPropertyName();

            VEFigureDial     figure    = (VEFigureDial) getFigure();

            if ( "VEModelChildElement.currentValue".equals(prop) ) {
                updateFigureValueFromModel(figure, model);
            }
            else if ( "VEModelDial.forceCurrentValue".equals(prop) ) {
                // A forced value arrives as text in the event, not from the model, and is parsed
                // with convertInputToDouble.
                forceValueVisualUpdate(figure, model, (String) evt.getNewValue());
            }
            else if ( "VEModelChildElement.minRange".equals(prop) || "VEModelChildElement.maxRange".equals(prop) ) {
                // The range is set first, so the levels computed by updateDefaultGradient fall
                // inside the new range.
                this.getDialSubFigure().setRange(model.getMinValue(), model.getMaxValue());
                updateDefaultGradient(getDialSubFigure(), model);
            }
            else if ( "VEModelChildElement.varStatus".equals(prop) ) {
            	// On a status change, the knob is reset to the model's default value.
            	this.getDialSubFigure().setValue(NumberFormatUtils.toDouble(model.getDefaultValue()));

                String expressionStatus = "";
                // Example: name "x" with state "Invalid" gives the title "x (Invalid)"; an empty
                // name or state leaves the bare name.
                if(!model.getExpressionName().isEmpty() && !model.getExpressionState().isEmpty()) {
                	expressionStatus = this.getFormattedStatusText(model.getExpressionState());
                }
                figure.setTitle(model.getExpressionName() + expressionStatus);
            }
            
            // Runs after the dial-specific branch, so the same event still gets the color, font,
            // title and layout handling.
            super.propertyChange(evt);
        }
    }

    /**
     * Stores Double.toString of the value in the model, e.g. 12.5 becomes "12.5". The same text is
     * written to the target only with set support, a non-empty expression name and updates not
     * disabled.
     */
    public void valueChangedFromUI(double newValue) {
    	VEModelDial model = (VEModelDial)this.getModel();
    	if(model != null){
    		model.setCurrentValueFromVisuals(Double.toString(newValue));
    		
    		if(model.isSupportingSetExpression()) {
    			if(!model.getExpressionName().isEmpty()){
    				/* Setting expression value if the Disable Expression read/write Property is False */
    				if(!model.getExpressionUpdatesDisabled()){
    					VEExpressionManager.getInstance().setExpressionValue(model.getExpressionName(), Double.toString(newValue), model);
    				}
    			}
    		}
    	}
	}

	@Override
	protected void refreshVisuals() {
		// Layout is skipped entirely while redraw events are locked.
		boolean isRedrawNeeded = !((VEModelChildElement) getModel()).isLockedRedrawEvents();
		if( isRedrawNeeded ) {
			super.refreshVisuals();
		}
	}

    /*
     * Update the value displayed on the Dial from the Model
     */
    private void updateFigureValueFromModel(VEFigureDial figure, VEModelDial model) {
        // If parsing or setting the value throws, the knob and the title stay unchanged and the
        // model is marked with an invalid-format status.
        try {
            ((KnobFigure) figure.getSubFigure()).setValue(NumberFormatUtils.toDouble(model.getCurrentValue()));

            figure.setTitle(model.getExpressionName());
        }
        catch (Exception ex) {
        	model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
        }
    }

    /*
     * Update the value displayed on the Dial
     */
    private void forceValueVisualUpdate(VEFigureDial figure, VEModelDial model, String newValue) {
        // An unparsable input is reported as an invalid format and leaves the knob where it was.
        Double val=null;
        try {
        	val=NumberFormatUtils.convertInputToDouble(newValue);
		} catch (NumberFormatException e1) {
			// reported below
		}
        // A null result and a NumberFormatException both end here without touching the knob.
        if (val == null) {
            model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
            return;
        }

        try {
            getDialSubFigure().setValue(val);
            
        }
        catch (Exception ex) {
            model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
        }
    }

    /**
     * The casts assume the figure is a VEFigureDial whose sub-figure is a KnobFigure.
     */
    private KnobFigure getDialSubFigure() {
    	VEFigureDial vefigure = (VEFigureDial)this.getFigure();
    	return (KnobFigure)vefigure.getSubFigure();
    }
    
}
