/*
 * Connects a gauge model to a figure that wraps a GaugeFigure. On creation, the gauge range comes
 * from the model's minimum and maximum, and the model's current value is parsed and shown as the
 * gauge value. Afterwards, currentValue, minRange/maxRange and varStatus events update the figure;
 * all of them are skipped while the model has redraw events locked. If the current value cannot be
 * parsed as a double, it is not shown, and the model gets an invalid-format status text instead.
 */
package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureGauge;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.csstudio.swt.widgets.figures.GaugeFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * 
 * Edit part for the Gauge
 * 
 */

public class VEGaugeEditPart extends VEChildExpressionEditPart 
{
	/* 
	 * Create and return the figure for the gauge display (Main figure) of the needed size and position
	 * 
	 * @see com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildExpressionEditPart#createFigureInternal
	 * (org.eclipse.draw2d.geometry.Point, org.eclipse.draw2d.geometry.Dimension)
	 */
	protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize)
	{
		VEFigureGauge veFigureGauge = new VEFigureGauge(initialLocation, initialSize);
		VEModelGauge model = (VEModelGauge) getModel();
		GaugeFigure gaugeFigure = (GaugeFigure)veFigureGauge.getSubFigure();

		// If there is no gauge subfigure, the range and gradient setup is skipped.
		if (gaugeFigure != null)
		{
			gaugeFigure.setRange( model.getMinValue(), model.getMaxValue());
			updateDefaultGradient(gaugeFigure, model);
		}
		// This runs after the range setup, so the first value is shown against the model's range.
		UpdateFigureValueFromModel(veFigureGauge, model);
		return veFigureGauge;
	}
	
	/* 
	 * Get the list of supported property sheet actions by this element
	 */
	public ArrayList< String > getSupportedActions()
	{
		ArrayList< String > actions = new ArrayList<String>();
		actions.add("SetFigureExpression");
		actions.add("SetFigureExpressionValue");
		actions.add("ClearFigureExpression");
		// Empty entries split the actions into groups.
		actions.add("");
		actions.add("SetFigureColors");
		actions.add("");
		actions.add("SetFigurePropertiesSingleRange");
		return actions;
	}
	
	/* 
	 * Property change handler 
	 * @see com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildExpressionEditPart#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{
		VEModelGauge model = (VEModelGauge) getModel();
		// Unlike the other handlers, this one tolerates a null model.
		if (model != null && !model.isLockedRedrawEvents())
		{
			VEFigureGauge figure = (VEFigureGauge)getFigure();
			String prop = evt.getPropertyName();

			if ("VEModelChildElement.currentValue".equals(prop))
			{
				UpdateFigureValueFromModel(figure, model);
			}
			
			if ("VEModelChildElement.minRange".equals(prop) || "VEModelChildElement.maxRange".equals(prop))
			{
				// Either bound event re-reads both bounds. For example, with 0..100, changing the
				// maximum to 200 gives the range 0..200, and the gradient is recomputed for it.
				getGaugeSubFigure().setRange(model.getMinValue(), model.getMaxValue());
				updateDefaultGradient(getGaugeSubFigure(), model);
			}

			if ("VEModelChildElement.varStatus".equals(prop))
			{
				String expressionStatus = "";
				if (!model.getExpressionName().isEmpty() && !model.getExpressionState().isEmpty())
				{					
					expressionStatus = getFormattedStatusText(model.getExpressionState());
				}
				figure.setTitle(model.getExpressionName() + expressionStatus);
		        // If the expression value has not been retrieved, the gauge shows the model's
		        // default value instead of keeping the last one.
		        if (!model.getExpressionRetrieved())
		        {
		        	getGaugeSubFigure().setValue(NumberFormatUtils.toDouble(model.getDefaultValue()));
		        }
			}
			
			super.propertyChange(evt);
		}
	}

	/* 
	 * Refresh visuals, if they are not locked 
	 */
	protected void refreshVisuals() 
	{
		if (!((VEModelChildElement) getModel()).isLockedRedrawEvents())
		{		
			super.refreshVisuals();			
		}
	}	
	
	/* 
	 * Update the figure with this models current value
	 */
	private void UpdateFigureValueFromModel(VEFigureGauge figure, VEModelGauge model)
	{
		// Any exception from parsing or from setting the value is caught below, so a bad value
		// leaves both the gauge and the title as they were.
		try
		{
			String valueString = model.getCurrentValue(); 
			double value = NumberFormatUtils.toDouble(valueString);
			((GaugeFigure)figure.getSubFigure()).setValue(value);
			// The title is reset to the plain name only on success, which drops any status suffix.
			figure.setTitle(model.getExpressionName());	
		}
		catch (Exception ex)
		{
			model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_INVALID_FORMAT, false);
		}		
	}
	
	/* 
	 * Get the sub-figure of the gauge element that displays the moving gauge
	 */
	private GaugeFigure getGaugeSubFigure()
	{
		// This assumes the figure is the VEFigureGauge built by createFigureInternal, whose
		// subfigure is a GaugeFigure.
		VEFigureGauge vefigure = (VEFigureGauge)getFigure();		
		return (GaugeFigure)vefigure.getSubFigure();
	}
	
}
