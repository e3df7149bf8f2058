/*
 * Shows one line: a fixed blue prefix naming the output section, followed by a value label set
 * through setName. setLayout puts the figure in its parent and places the value immediately after
 * the prefix.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class OutputSectionNameVisual extends Figure {
	
	private static final int LABEL_OFFSET = 5;
	private Label labelName = new Label();
	private Label fileName = new Label();
	private XYLayout layout = new XYLayout(); 

	public OutputSectionNameVisual() {
		this.setLayoutManager(layout);
		
		this.fileName.setForegroundColor(ColorConstants.blue);
		this.fileName.setText("Output Section Name "); 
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
		
		this.setConstraint(this.fileName, new Rectangle(0, 0, -1, -1));
		Rectangle rr = this.fileName.getTextBounds();
		
		// The value's x is the prefix text width plus 5, so a prefix 130 pixels wide gives x =
		// 135.
		this.setConstraint(this.labelName,  new Rectangle(rr.width+LABEL_OFFSET, 0, -1, -1));
	}
	
	// API
	public void setName(String name) {
		// A name that is blank after trimming displays a placeholder instead. A null name throws
		// from trim.
		if (!name.trim().isEmpty()) {
			this.labelName.setText(name);
		} else {
			this.labelName.setText("<Not Set>");
		}
	}
}
