/*
 * Handles direct editing of a child element: the typed text becomes a VEChildEditTextCommand on
 * the host's model, and while typing, the host figure shows the text as entered.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Turns the text typed in the direct edit cell editor into the element's current value.
 */
public class VEChildDirectEditPolicy extends DirectEditPolicy
{
	@Override
	protected Command getDirectEditCommand(DirectEditRequest request)
	{
		VEChildEditTextCommand command = new VEChildEditTextCommand();
		// The casts require the host model to be a VEModelChildElement and the cell editor's value
		// to be a String; anything else throws ClassCastException.
		command.setModel((VEModelChildElement) getHost().getModel());
		command.setNewName((String) request.getCellEditor().getValue());
		return command;
	}

	@Override
	protected void showCurrentEditValue(DirectEditRequest request)
	{
		// Only the figure changes here, and the model changes only when the command from
		// getDirectEditCommand is executed.
		String value = (String) request.getCellEditor().getValue();
		((VEFigureBase) getHostFigure()).setTextDirectEdit(value);
	}
}
