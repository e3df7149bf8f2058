/*
 * Draws a dashed line for an OutputSectionToExtensionConnection node, the link between an output
 * section block and its extension. The two points of the line come from the node's layout
 * rectangle shifted by its parent's position, so the line crosses the rectangle diagonally. Which
 * end block sits lower decides the direction. The line is redrawn only on NodeLayout events.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionToExtensionConnection;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class OutputSectionToExtensionConnectionPart extends AbstractEditPart
{	
	private static final int OFFT_FROM_CONNECTED_FIG = 3;
	private static final int OFFT_FROM_CONNECTED_FIG_EXT = 6;
	private static final float  LINE_STYLE_1 = (float) 15.0;
	private static final float LINE_STYLE_2 = (float) 1.0;
	
	/**
	 * The same Polyline serves as both figure and content pane, so any child figures are placed in
	 * it under the XY layout set in createFigure.
	 */
	private Polyline connection = new Polyline();

	protected void createEditPolicies() {
	}

	@Override
	protected IFigure createFigure() {
		XYLayout layout = new XYLayout();
		connection.setLayoutManager(layout);
		connection.setEnd(new Point(0, 0));
		connection.setStart(new Point(0, 0));
		connection.setLineWidth(1);
		connection.setBackgroundColor(ColorConstants.red);
		connection.setForegroundColor(ColorConstants.black);
		// The dash pattern is LINE_STYLE_1 drawn, then LINE_STYLE_2 blank, repeated along the
		// line.
		connection.setLineDash(new float[]{LINE_STYLE_1, LINE_STYLE_2});
		connection.setOpaque(true);
		return connection;
	}

	@Override
	public IFigure getContentPane() {
		return connection;
	}

	@Override
	public List<Node> getModelChildren() {
		return ((OutputSectionToExtensionConnection)getModel()).getChildrenArray();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals("NodeLayout"))
			refreshVisuals();
	}

	@Override
	protected void refreshVisuals() {

		OutputSectionToExtensionConnection model = (OutputSectionToExtensionConnection)getModel();
		Rectangle rect = model.getLayout();
		// The parent's origin is added to every point, so the rectangle is treated as relative to
		// the parent.
		Rectangle parentRect = model.getParent().getLayout();

		boolean endBelowStart = model.getEndConnection().getLayout().y > 
		model.getStartConnection().getLayout().y;

		// When the end is lower, the line starts 3 left of and 3 below the top-left corner and
		// ends 6 right of and 6 below the bottom-right corner. Example: rect (110,10,40,30) in a
		// parent at (0,0) gives start (107,13) and end (156,46). Otherwise the line runs from the
		// upper right to the lower left, and equal tops fall here.
		if(endBelowStart){
			connection.setStart(
					new org.eclipse.draw2d.geometry.Point(rect.x + parentRect.x  - OFFT_FROM_CONNECTED_FIG, 
							rect.y + parentRect.y  + OFFT_FROM_CONNECTED_FIG));
			
			connection.setEnd(
					new org.eclipse.draw2d.geometry.Point(rect.x + parentRect.x  + rect.width + OFFT_FROM_CONNECTED_FIG_EXT,
										     rect.y + parentRect.y  + rect.height + OFFT_FROM_CONNECTED_FIG_EXT));
		}
		else
		{
			connection.setEnd(
					new org.eclipse.draw2d.geometry.Point(rect.x + parentRect.x - OFFT_FROM_CONNECTED_FIG, 
													 rect.y + parentRect.y  + rect.height + OFFT_FROM_CONNECTED_FIG));
			
			connection.setStart(
					new org.eclipse.draw2d.geometry.Point(rect.x + parentRect.x + rect.width + OFFT_FROM_CONNECTED_FIG_EXT, 
												      rect.y + parentRect.y + OFFT_FROM_CONNECTED_FIG_EXT));
		}
	}

}
