/*
 * Builds the GEF edit part for a diagram model object. createEditPart tests the model against nine
 * model classes, creates the edit part that matches the first hit and attaches the model to it;
 * any other model type yields no edit part.
 */
package com.velrator.cdt.debug.visualexpression.mvc.factory;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEDiagramEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEDialEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEExpressionLabelEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEGaugeEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEImageEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEMeterEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEPushButtonEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VESliderEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEThermometerEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDial;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelMeter;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelThermometer;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class VEEditPartFactory implements EditPartFactory
{
	public EditPart createEditPart(EditPart context, Object model)
	{
		EditPart editPart = null;

		// Tests run top to bottom and the first match wins, so a model that is an instance of two
		// listed classes gets the edit part of the earlier branch.
		if(model instanceof VEModelDiagram)
		{
			editPart = new VEDiagramEditPart();
		}
		else if(model instanceof VEModelGauge)
		{
			editPart = new VEGaugeEditPart();
		}
		else if(model instanceof VEModelDial)
		{
			editPart = new VEDialEditPart();
		}
		else if(model instanceof VEModelImage)
		{
			editPart = new VEImageEditPart();
		}
		else if(model instanceof VEModelExpressionLabel)
		{
			editPart = new VEExpressionLabelEditPart();
		}
		else if(model instanceof VEModelPushButton)
		{
			editPart = new VEPushButtonEditPart();
		}
		else if(model instanceof VEModelMeter)
		{
			editPart = new VEMeterEditPart();
		}
		else if(model instanceof VEModelSlider)
		{
			editPart = new VESliderEditPart();
		}
		else if(model instanceof VEModelThermometer)
		{
			editPart = new VEThermometerEditPart();
		}

		if(editPart != null)
		{
			// The model is set here so that the caller receives each new edit part already bound
			// to its model object.
			editPart.setModel(model);
		}
		else
		{
			// This fails only when the JVM runs with assertions enabled; otherwise execution falls
			// through for an unrecognized model type.
			assert(false);
		}

		// Null for a model of any unlisted type (or a null model) when assertions are off, so
		// callers must handle a null result.
		return editPart;
	}
}
