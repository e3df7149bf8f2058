/*
 * Fits the cell editor's control to the label's client area after converting that area to absolute
 * coordinates.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Control;

/**
 * Places the direct edit cell editor over the label being edited.
 */
public class VECellEditorLocator implements CellEditorLocator
{
	private final Label label;

	public VECellEditorLocator(Label label)
	{
		this.label = label;
	}

	@Override
	public void relocate(CellEditor celleditor)
	{
		Control control = celleditor.getControl();
		// Working on a copy means translating to absolute coordinates, which setBounds on the
		// control needs, does not change the rectangle the label hands out.
		Rectangle rect = label.getClientArea().getCopy();
		label.translateToAbsolute(rect);
		control.setBounds(rect.x, rect.y, rect.width, rect.height);
	}
}
