/*
 * Shows one line: a fixed blue prefix naming the load memory region, followed by a value label set
 * through setName. setLayout places the figure in its parent and puts the value right after the
 * prefix.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class OutputSectionLoadMemoryRegionVisual extends Figure {
	
	private static final int LABEL_OFFSET = 5;
	private Label labelName = new Label();
	private Label fileName = new Label();
	private XYLayout layout = new XYLayout(); 

	public OutputSectionLoadMemoryRegionVisual() {
		this.setLayoutManager(layout);
		
		this.fileName.setForegroundColor(ColorConstants.blue);
		this.fileName.setText("Load Memory Region "); 
		this.add(this.fileName);
		setVisible(true);
		
		this.labelName.setForegroundColor(ColorConstants.blue);
		this.add(this.labelName);
		setVisible(true);
	}
	
	// API
	public Label getLabelName() {
		return this.labelName;
	}

	
	// API
	public void setLayout(Rectangle r) {
		this.getParent().setConstraint(this, r);
		
		Rectangle rr = this.fileName.getTextBounds();
		
		this.setConstraint(this.fileName,  new Rectangle(0, 0, -1, -1));
		// The value is offset from the left edge by the prefix text width plus 5 pixels, so a
		// prefix 150 pixels wide puts the value at x = 155.
		this.setConstraint(this.labelName,  new Rectangle(rr.width+LABEL_OFFSET, 0, -1, -1));
	}
	
	// API
	public void setName(String name) {
		// Whitespace-only or empty names are replaced with a placeholder. Passing null throws,
		// because trim runs first.
		if (name.trim().isEmpty()) {
			name = "<Not Set>";
		}
		this.labelName.setText(name);
	}
}
