/*
 * A rounded rectangle that paints exactly as the draw2d class it extends does.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RoundedRectangle;

public class RoundyRecty extends RoundedRectangle {

	public void paintFigure (Graphics graphics) {
		super.paintFigure(graphics);
	}	
}
