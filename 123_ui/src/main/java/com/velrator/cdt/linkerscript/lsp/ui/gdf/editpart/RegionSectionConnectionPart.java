/*
 * Draws a red dashed line for a RegionSectionConnection node across the node's layout rectangle,
 * pushed outward by a fixed offset. Only refreshVisuals positions the line, and it picks the slant
 * by comparing the tops of the start and end nodes. The rectangle is used as is, with no parent
 * offset added.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.RegionSectionConnection;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class RegionSectionConnectionPart extends AbstractEditPart{
	
	private static final int OFFT_FROM_CONNECTED_FIG = 5;
	private static final float  LINE_STYLE_1 = (float) 15.0;
	private static final float LINE_STYLE_2 = (float) 1.0;
	
	private Polyline connection = new Polyline();
	
	protected void createEditPolicies() {
	}
	
	@Override
	protected IFigure createFigure() {
		// Both points sit at the origin until refreshVisuals sets them.
		connection.setEnd(new Point(0, 0));
		connection.setStart(new Point(0, 0));
		connection.setLineWidth(1);
		connection.setBackgroundColor(ColorConstants.gray);
		connection.setForegroundColor(ColorConstants.red);
		connection.setLineDash(new float[]{LINE_STYLE_1, LINE_STYLE_2});
		connection.setOpaque(true);
		return connection;
	}
	
	
	@Override
	public List<Node> getModelChildren() {
		return ((RegionSectionConnection)getModel()).getChildrenArray();
	}

	@Override
	protected void refreshVisuals() {
		
		RegionSectionConnection model = (RegionSectionConnection)getModel();
		Rectangle rect = model.getLayout();
		
		boolean endBelowStart = model.getEndConnection().getLayout().y > 
		                        model.getStartConnection().getLayout().y;
				
		// Example with rect (100,50,60,40): when the end is lower, start is (95,55) and end is
		// (165,95); otherwise end is (95,95) and start is (165,55). Equal tops take the second
		// branch.
		if(endBelowStart)
		{
			connection.setStart(
					new Point(rect.x  - OFFT_FROM_CONNECTED_FIG, 
						      rect.y  + OFFT_FROM_CONNECTED_FIG));
			
			connection.setEnd(
					new Point(rect.x + rect.width + OFFT_FROM_CONNECTED_FIG,
			                  rect.y + rect.height + OFFT_FROM_CONNECTED_FIG));
		}
		else
		{
			connection.setEnd(
					new Point(rect.x  - OFFT_FROM_CONNECTED_FIG, 
						      rect.y  + rect.height + OFFT_FROM_CONNECTED_FIG));
			
			connection.setStart(
					new Point(rect.x + rect.width + OFFT_FROM_CONNECTED_FIG, 
							  rect.y + OFFT_FROM_CONNECTED_FIG));
		}
	}

}
