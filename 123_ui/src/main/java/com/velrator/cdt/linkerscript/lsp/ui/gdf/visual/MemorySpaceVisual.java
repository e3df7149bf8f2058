/*
 * Draws a memory space as a light gray rounded rectangle with a blue caption near its top left
 * corner. Child figures go into the rounded rectangle that getContentPane returns. setLayout
 * stretches that rectangle over the full bounds the owner gives and keeps the caption at a fixed
 * offset.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class MemorySpaceVisual extends Figure {
	
	private static final int BLOCK_ROUNDNESS = 40;
	private static final int LABEL_X = 40;
	private static final int LABEL_Y = 5;
	private static final int COLOR_RGB = 230;
	private static final int TEXT_SIZE = 12;

	private Label labelName = new Label();
	private RoundyRecty roundedrectangle;
	private XYLayout layout = new XYLayout(); 
	private static final Color GRAY_COLOR = new Color(null, COLOR_RGB, COLOR_RGB, COLOR_RGB);
	private static final Font LABEL_FONT = new Font(null, "SansSerif", TEXT_SIZE, SWT.NONE);

	public MemorySpaceVisual() {
		this.setLayoutManager(layout);
		
		roundedrectangle = new RoundyRecty();

		roundedrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		roundedrectangle.setForegroundColor(GRAY_COLOR);
		roundedrectangle.setLayoutManager(new XYLayout());
		roundedrectangle.setOpaque(false);
		// This is added before the caption, so the caption paints on top of the outline.
		this.add(roundedrectangle);

		this.labelName.setForegroundColor(ColorConstants.blue);
		this.add(this.labelName);
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		// An opaque label fills its bounds with the background color it inherits from this figure,
		// which is the same gray, so the outline does not show through the caption.
		this.labelName.setOpaque(true);
		this.labelName.setFont(LABEL_FONT);
		setBackgroundColor(GRAY_COLOR);
		setForegroundColor(ColorConstants.black);
	}

	// API
	public IFigure getContentPane() {
		return roundedrectangle;
	}

	// API
	public Label getLabelName() {
		return this.labelName;
	}

	// API
	public void setLayout(Rectangle r) {
		// The figure must already have a parent, or getParent returns null and this line throws. r
		// becomes the figure's bounds in the parent.
		this.getParent().setConstraint(this, r);
		// The outline takes the exact size given, so bounds of 300x120 give a 300x120 outline at
		// (0,0).
		this.setConstraint(this.roundedrectangle, new Rectangle(0, 0, r.width, r.height));
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
	}
}
