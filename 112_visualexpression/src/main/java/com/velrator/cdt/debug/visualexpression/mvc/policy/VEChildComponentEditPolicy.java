/*
 * Answers delete requests for a child element with a VEChildDeleteCommand. This applies only when
 * the host's parent model is a VEModelDiagram and the host's own model is a VEModelChildElement.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Deletes a child element from the diagram that holds it.
 */
public class VEChildComponentEditPolicy extends ComponentEditPolicy
{
	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest)
	{
		Object parent = getHost().getParent().getModel();
		Object child = getHost().getModel();
		if (parent instanceof VEModelDiagram && child instanceof VEModelChildElement)
		{
			return new VEChildDeleteCommand((VEModelDiagram) parent, (VEModelChildElement) child);
		}
		// Any other pairing of models gets the behaviour inherited from ComponentEditPolicy.
		return super.createDeleteCommand(deleteRequest);
	}
}
