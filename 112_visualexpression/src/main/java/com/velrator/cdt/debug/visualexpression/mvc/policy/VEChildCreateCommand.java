/*
 * Undoable command that places a new child element at a given point and adds it to a diagram. Redo
 * re-adds it and undo removes it.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class VEChildCreateCommand extends Command
{
	private VEModelChildElement childElement;
	private final VEModelDiagram parent;
	private Point location;

	public VEChildCreateCommand(VEModelChildElement child, VEModelDiagram parent, Point locationIntial) {
		this.childElement = child;
		this.parent = parent;
		this.location = locationIntial;
	}

	@Override
	public boolean canExecute() 
	{
		// GEF will not run the command unless all three inputs are present.
		if(childElement == null || parent == null || location == null)
			return false;
		else	
			return true;
	}

	@Override
	public void execute() 
	{
		childElement.setLocation(location);    
		Dimension defaultSize = childElement.getSize();
		childElement.setSize(defaultSize);
		// The add is done in redo, so the first execute and every later redo go through the same
		// single step.
		redo();
	}

	@Override
	public void redo() 
	{
		parent.addChild(childElement);
	}

	@Override
	public void undo() 
	{
		// Undo only detaches the element, so a later redo re-adds the same instance with the
		// location set in execute.
		parent.removeChild(childElement);
	}
}
