/*
 * Connects an expression-label model to its label figure. The figure is built with the model's
 * border flag and current value, then kept in step as model property events arrive, except while
 * the model has redraw events locked. A direct-edit or open request starts an inline text editor,
 * limited to 255 characters, but only when no expression name is set, so the user types a literal
 * value. valueChangedFromUI then writes that text back to the model. getSupportedActions supplies
 * action identifiers in groups, with empty entries between the groups.
 */
package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureExpressionLabel;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;
import com.velrator.cdt.debug.visualexpression.mvc.policy.RestrictedLengthCellEditorValidator;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VECellEditorLocator;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildDirectEditManager;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildDirectEditPolicy;
import com.velrator.cdt.debug.visualexpression.ui.VEDiagramContextMenuProvider;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * 
 * Edit part for the Expression Label
 * 
 */

public class VEExpressionLabelEditPart extends VEChildExpressionEditPart 
{
	protected IFigure createFigure() 
	{
		// The cast below assumes the base class builds the figure through createFigureInternal,
		// which returns a VEFigureExpressionLabel.
		IFigure veFigure = super.createFigure(); 
		VEModelExpressionLabel model = (VEModelExpressionLabel) getModel(); 
		VEFigureExpressionLabel veFigureExpressionLabel = (VEFigureExpressionLabel)veFigure;
		veFigureExpressionLabel.setShowBorder(model.getShowBorder());		
		veFigureExpressionLabel.setLabelText(model.getCurrentValue());
		return veFigure;
	}
	
	@Override
	protected void createEditPolicies() 
	{
		super.createEditPolicies();
		// The base policies are installed first, then VEChildDirectEditPolicy is added for the
		// direct-edit role.
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new VEChildDirectEditPolicy());
	}
	
	/* 
	 * Handle request
	 * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
	 */
	public void performRequest(Request req)
	{
		// Both request types lead to the same editor. Every other request type is ignored here and
		// is not passed on to the superclass.
		if (req.getType() == RequestConstants.REQ_DIRECT_EDIT || req.getType() == RequestConstants.REQ_OPEN)
		{
			VEModelExpressionLabel model = (VEModelExpressionLabel) getModel();
			// Editing is only offered when the label has no expression name; a label bound to an
			// expression shows the evaluated value instead.
			if (model != null && model.getExpressionName().isEmpty())
			{
				performDirectEditing();
			}
		}
	}
	
	/* 
	 * Create a new cell editor and validator and set this editor to show
	 */
	private void performDirectEditing()
	{
		// If the figure has no editable label, nothing is shown and the request is dropped.
		Label label = ((VEFigureExpressionLabel)getFigure()).getEditableLabel();
		if (label != null)
		{
			int lengthMax = 255; // Maximum length of the entered text
			RestrictedLengthCellEditorValidator validator = new RestrictedLengthCellEditorValidator(lengthMax);
			// The manager gets this edit part, the text cell editor class, a locator tied to the
			// label, and the length validator; show() opens the editor.
			VEChildDirectEditManager manager = new VEChildDirectEditManager(this, TextCellEditor.class, new VECellEditorLocator(label), validator, label);
			manager.show();
		}
	}
	
	/* 
	 * Create and return a new Expression Label figure of the required size and position
	 * 
	 * @see com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildExpressionEditPart#createFigureInternal
	 * (org.eclipse.draw2d.geometry.Point, org.eclipse.draw2d.geometry.Dimension)
	 */
	protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize)
	{
		return new VEFigureExpressionLabel(initialLocation, initialSize);
	}
	
	/* 
	 * Get the list of supported property sheet actions by this element (Label)
	 */
	public ArrayList< String > getSupportedActions()
	{
		ArrayList< String > actions = new ArrayList<String>();
		actions.add("SetFigureExpression");
		actions.add("SetFigureExpressionValue");
		actions.add("ClearFigureExpression");
		actions.add("");
		actions.add("SetFigureFontAndColors");
		actions.add("");
		actions.add(VEDiagramContextMenuProvider.NUMBERFORMAT_MENU_INDICATOR);
		actions.add("");
		actions.add("SetFigurePropertiesExpressionLabel");
		return actions;
	}
	
	/* 
	 * Property change 
	 * @see com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildExpressionEditPart#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{
		VEModelExpressionLabel model = (VEModelExpressionLabel) getModel();
		// While redraw events are locked, the whole event is dropped, including the superclass
		// handling.
		if (!model.isLockedRedrawEvents())
		{
			VEFigureExpressionLabel figure = (VEFigureExpressionLabel)getFigure();
			String prop = evt.getPropertyName();
			
			// Property names are compared as full "Class.property" strings. An event has one name,
			// so at most one of these branches matches it.
			if ("VEModelChildElement.currentValue".equals(prop))
			{
				String currentValue = getFormattedCurrentValue();
				figure.setLabelText(currentValue);
				// This resets the title to the bare expression name, dropping any status suffix
				// set by the varStatus branch.
				figure.setTitle(model.getExpressionName());
			}
			
			if ("VEModelElementLabel.showBorder".equals(prop))
			{
				figure.setShowBorder(model.getShowBorder());
			}
			
			if ("VEModelChildElement.expressionName".equals(prop))
			{
				String newValue = (String)evt.getNewValue();
				// Once a non-empty expression name is set, any literal text typed earlier is
				// cleared from the figure. A null new value would throw here.
				if(newValue.isEmpty() == false)
				{
					figure.setLabelText("");
				}
			}
			
			if ("VEModelChildElement.varStatus".equals(prop))
			{
				String expressionStatus = "";
				// A status suffix is added only when both the name and the state are non-empty;
				// with an empty state the title is just the name.
				if (!model.getExpressionName().isEmpty() && !model.getExpressionState().isEmpty())
				{
					expressionStatus = getFormattedStatusText(model.getExpressionState());
				}
				
				figure.setTitle(model.getExpressionName() + expressionStatus);				
			}
			
			super.propertyChange(evt);
		}
	}
	
	/* 
	 * Refresh visuals, if they are not locked 
	 */
	protected void refreshVisuals() 
	{		
		// This uses the same lock check as propertyChange, so locked models are not refreshed.
		if (!((VEModelChildElement) getModel()).isLockedRedrawEvents())
		{
			super.refreshVisuals();			
		}
	}
	
	/* 
	 * Get the text for the Expression Label figure for the current value of the expression from the model
	 */
	private String getFormattedCurrentValue()
	{
		String formattedValue = "";
		VEModelExpressionLabel model = (VEModelExpressionLabel) getModel();
		// The model's value is returned unchanged; the empty string assigned above is always
		// overwritten.
		formattedValue = model.getCurrentValue();
		return formattedValue;
	}
	
	/**
	 * Set the new value for the expression label
	 */
	public void valueChangedFromUI(String newValue)
	{
		VEModelExpressionLabel model = (VEModelExpressionLabel) getModel();
		if (model != null)
		{
			// With a null model, the typed value is discarded.
			model.setCurrentValueFromVisuals(newValue);
		}
	}
}
