/*
 * Undoable command that removes a child element from its diagram, signalling the element with
 * NotifyDestroy before it is detached.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;

import org.eclipse.gef.commands.Command;

public class VEChildDeleteCommand extends Command
{
	private final VEModelChildElement child;
	private final VEModelDiagram parent;

	public VEChildDeleteCommand(VEModelDiagram parent, VEModelChildElement child) 
	{
		this.parent = parent;
		this.child = child;
	}

	@Override
	public void execute()
	{
		redo();
	}

	@Override
	public void redo()
	{
		// NotifyDestroy runs on every execute and redo, while the element is still in the diagram.
		child.NotifyDestroy();
		parent.removeChild(child);
	}

	@Override
	public void undo()
	{
		// Undo re-adds the same instance.
		parent.addChild(child);
	}
}
