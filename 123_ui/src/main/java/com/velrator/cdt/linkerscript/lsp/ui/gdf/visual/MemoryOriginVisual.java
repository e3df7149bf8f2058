/*
 * Draws one bold, dark gray text label for a memory origin inside a parent that places children by
 * rectangle constraints. The owner sets the text with setName and places the figure with
 * setLayout, which also gives the label a red warning style and an icon once the figure sits far
 * enough to the right.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class MemoryOriginVisual extends Figure {
	
	private static final int INSERT_WARNNING_X_POSITION = 100;
	private Label labelName = new Label();
	private XYLayout layout = new XYLayout(); 
	private static final int TEXT_SIZE = 10;
	/**
	 * Static, so every instance shares this one font.
	 */
	private static final Font LABEL_FONT = new Font(null, "SansSerif", TEXT_SIZE, SWT.BOLD);
	
	public MemoryOriginVisual() {
		this.setLayoutManager(layout);
		
		this.labelName.setForegroundColor(ColorConstants.darkGray);
		this.add(this.labelName);
		this.setConstraint(this.labelName, new Rectangle(0, 0, -1, -1));	
		this.labelName.setFont(LABEL_FONT);
	}
	
	// API
	public Label getLabelName() {
		return this.labelName;
	}
	
	// API
	public void setLayout(Rectangle r, Image icon) {
		this.getParent().setConstraint(this, r);
		// The test is strictly greater than: x = 100 keeps the gray style and x = 101 turns it
		// red. Nothing in this class sets the gray back afterwards.
		if (r.x > INSERT_WARNNING_X_POSITION ) {
			this.labelName.setForegroundColor(ColorConstants.red);
			this.labelName.setIcon(icon);			
		}
	}
	
	// API
	public void setName(String name) {
		this.labelName.setText(name);
	}
}
