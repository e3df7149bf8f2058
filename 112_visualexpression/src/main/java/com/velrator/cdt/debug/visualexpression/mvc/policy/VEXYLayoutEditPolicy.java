/*
 * XY layout policy for the diagram that turns GEF requests into this package's commands. Move and
 * resize requests on child edit parts become VEChildSetConstraintCommand with the new rectangle.
 * Create requests become VEChildCreateCommand at the request's location. Each child gets a
 * ResizableEditPolicy, so it shows handles for both moving and resizing.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class VEXYLayoutEditPolicy extends XYLayoutEditPolicy 
{
	@Override
	protected Command createChangeConstraintCommand
			(ChangeBoundsRequest request, EditPart child, Object constraint)
	{
		Object type = request.getType();
		// Only move or resize requests whose target is a VEChildEditPart with a Rectangle
		// constraint get the custom command. Any other combination, for example a move of a
		// different edit part type, falls back to the superclass behaviour.
		if (!(RequestConstants.REQ_MOVE.equals(type)
				|| RequestConstants.REQ_MOVE_CHILDREN.equals(type) 
				|| RequestConstants.REQ_RESIZE.equals(type) 
				|| RequestConstants.REQ_RESIZE_CHILDREN.equals(type)) 
					|| !(child instanceof VEChildEditPart)
							|| !(constraint instanceof Rectangle))
		{
			return super.createChangeConstraintCommand(request, child,constraint);
		}
		else
		{
			VEChildSetConstraintCommand result = new VEChildSetConstraintCommand();
			// The command works directly on the child's model object, so the model must be a
			// VEModelChildElement.
			result.setModel((VEModelChildElement) child.getModel());
			// The whole rectangle is passed, so a single command applies both the new position and
			// the new size.
			result.setLocation((Rectangle)constraint);
			return result;
		}	 
	}

	/**
	 * Draw2d/GEF 3.2 still declares this form abstract; the request form above makes every command.
	 */
	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint)
	{
		return null;
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) 
	{
		Object newObject = request.getNewObject();
		if (newObject != null)
		{
			// The host model is assumed to be a VEModelDiagram and the new object a
			// VEModelChildElement; anything else throws ClassCastException. The request's
			// absolute location is translated into the diagram's own coordinates.
			return new VEChildCreateCommand((VEModelChildElement)newObject,
					(VEModelDiagram)this.getHost().getModel(),((Rectangle)getConstraintFor(request)).getLocation());
		}
		// Returning null tells GEF that a request without a new object cannot create anything
		// here.
		return null;
	}
	
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) 
	{
		// The same policy type is used for every child, regardless of its element kind.
		return new ResizableEditPolicy();
	}
}
