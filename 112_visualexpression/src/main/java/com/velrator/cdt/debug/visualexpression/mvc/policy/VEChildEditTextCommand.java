/*
 * Undoable command that replaces a child element's current value. setModel and setNewName must be
 * called before execute.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.gef.commands.Command;

public class VEChildEditTextCommand extends Command
{

	private VEModelChildElement childElement;
	private String oldName, newName;
	
	@Override
	public boolean canExecute()
	{
		if (childElement == null)
		{
			return false;
		}
		return true;
	}

	@Override
	public void execute()
	{
		// The previous value is taken at execute time, so undo restores whatever value the element
		// had just before this edit.
		oldName = childElement.getCurrentValue();
		childElement.setCurrentValue(newName);
	}

	public void setNewName(String newName)
	{
		this.newName = newName;
	}

	public void setModel(VEModelChildElement childElement)
	{
		this.childElement = childElement;
	}

	@Override
	public void undo()
	{
		childElement.setCurrentValue(oldName);
	}

	@Override
	public void redo()
	{
		// Redo reapplies newName directly, without capturing the old value again.
		childElement.setCurrentValue(newName);
	}
}
