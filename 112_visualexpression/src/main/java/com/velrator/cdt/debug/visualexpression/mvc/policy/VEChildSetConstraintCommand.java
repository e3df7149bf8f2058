/*
 * Undoable command that moves and/or resizes a child element. setModel and a setLocation overload
 * must be called before execute. canExecute is not overridden, so a missing model fails only when
 * the command runs.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class VEChildSetConstraintCommand extends Command
{
	private VEModelChildElement childModel;
	private Point oldPos;
	private Dimension oldSize,newSize;
	private Point newPos;

	@Override
	public void execute() 
	{
		// The old bounds are captured on the first execute only, and redo does not capture them
		// again, so undo always returns to the bounds from before the first run.
		oldSize = childModel.getSize();
		oldPos = childModel.getLocation();
		childModel.setBounds(newPos, newSize);
	}
	
	@Override
	public void redo() 
	{
		childModel.setBounds(newPos,newSize);
	}
	
	/**
	 * Splits a rectangle into the new position and the new size, for example (10,20,80,150)
	 * becomes point (10,20) and size 80x150.
	 */
	public void setLocation(Rectangle r) 
	{
		setLocation(r.getLocation());
		setSize(r.getSize());
	}
	
	public void setLocation(Point p) 
	{
		newPos = p;
	}
	
	public void setModel(VEModelChildElement iModel) 
	{
		childModel = iModel;
	}
	
	public void setSize(Dimension p) 
	{
		newSize = p;
	}
	
	@Override
	public void undo() 
	{
		childModel.setBounds(oldPos, oldSize);
	}
}
