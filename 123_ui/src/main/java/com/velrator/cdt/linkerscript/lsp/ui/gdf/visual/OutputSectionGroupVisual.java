/*
 * Draws a group of output sections as a rounded rectangle with a blue outline and a caption at a
 * fixed offset. Children are added to the rounded rectangle that getContentPane returns. The owner
 * adds this figure to a parent and then calls setLayout to place it and stretch the outline over
 * the whole bounds. setColor sets the fill, keeps the outline blue and turns the caption black.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class OutputSectionGroupVisual extends Figure {
	
	private static final int BLOCK_ROUNDNESS = 30;
	private static final int LABEL_X = 53;
	private static final int LABEL_Y = 13;

	private Label labelName = new Label();
	private RoundedRectangle roundrectangle;
	private XYLayout layout = new XYLayout(); 

	public OutputSectionGroupVisual() {
		this.setLayoutManager(layout);
		
		roundrectangle = new RoundedRectangle();
		roundrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		roundrectangle.setForegroundColor(ColorConstants.blue);
		roundrectangle.setLayoutManager(new XYLayout());
		roundrectangle.setOpaque(false);
		this.add(roundrectangle);

		this.labelName.setForegroundColor(ColorConstants.blue);
		this.add(this.labelName);
		// A width and height of -1 make XYLayout use the label's preferred size, so the caption
		// grows with its text.
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		this.labelName.setOpaque(true);
	}

	// API
	public IFigure getContentPane() {
		return roundrectangle;
	}

	// API
	public Label getLabelName() {
		return this.labelName;
	}

	// API
	public void setColor(Color color) {
		roundrectangle.setForegroundColor(ColorConstants.blue);
		setForegroundColor(ColorConstants.black);        
		setBackgroundColor(color);
		labelName.setForegroundColor(ColorConstants.black);
	}

	// API
	public void setLayout(Rectangle r, boolean icon) {
		// This throws if the figure has not been added to a parent yet.
		this.getParent().setConstraint(this, r);
		this.setConstraint(this.roundrectangle, new Rectangle(0, 0, r.width, r.height));
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
	}

	// API
	public void setName(String name) {
		this.labelName.setText(name);
	}
}
