/*
 * Draws an output section extension as a rounded rectangle with a caption and a scrollable area
 * inside it. Children added through getContentPane go into a figure held by the scroll pane, so
 * they scroll when they are larger than the visible area. setLayout must run after the figure is
 * added to its parent. It sizes the outline, the caption and the scroll pane from the given
 * bounds, and setColor changes only the fill.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class OutputSectionExtensionVisual extends Figure {
	
	private static final int BLOCK_ROUNDNESS = 30;
	private static final int LABEL_X = 20;
	private static final int LABEL_Y = 5;
	private static final int PANE_X = 5;
	private static final int PANE_Y = 5;

	private Label labelName = new Label();
	private RoundedRectangle roundrectangle;
	private XYLayout layout;
	private ScrollPane pane = new ScrollPane();
	private Figure contents = new Figure();
	private static final int PANE_OFFSET = 15;
   
	public OutputSectionExtensionVisual() {
		layout = new XYLayout();
	    this.setLayoutManager(layout);
          
        roundrectangle = new RoundedRectangle();
        roundrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
        roundrectangle.setLayoutManager(new XYLayout());
        roundrectangle.setOpaque(false);
        this.add(roundrectangle);
   		
        // With AUTOMATIC, a scroll bar appears only when the contents overflow the pane in that
        // direction.
        pane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
        pane.setVerticalScrollBarVisibility(ScrollPane.AUTOMATIC);

        this.add(pane);

        // Children of the contents figure are placed by Rectangle constraints.
        contents.setLayoutManager(new XYLayout());
        pane.setContents(contents);
        
		this.labelName.setForegroundColor(ColorConstants.blue);
		// The caption is added last, so it paints above both the outline and the scroll pane.
		this.add(this.labelName);
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		this.labelName.setOpaque(true);
	}
	
	// API
	public IFigure getContentPane() {
		return pane.getContents();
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
	public void setLayout(Rectangle r) {
		this.getParent().setConstraint(this, r);
		this.setConstraint(this.roundrectangle, new Rectangle(0, 0, r.width, r.height));
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		// The pane is inset by 5 at the top and left and is 15 smaller in each dimension, so
		// bounds of 200x100 give a 185x85 pane at (5,5).
		this.setConstraint(this.pane, new Rectangle(PANE_X, PANE_Y, r.width - PANE_OFFSET, r.height - PANE_OFFSET));

	}
	
	// API
	public void setName(String name) {
		this.labelName.setText(name);
	}

}
