package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Memory Block Length representation in visual form
 * It is responsible for displaying length in the right-hand side of memory block in memory map.
 *
 */
public class MemoryLengthVisual extends Figure {
	
	/** The insert warnning x position. */
	private static final int INSERT_WARNNING_X_POSITION = 100;
	
	/** The Constant TEXT_SIZE. */
	private static final int TEXT_SIZE = 10;
	
	/** The bold label font shared by all memory length visuals. */
	private static final Font LABEL_FONT = new Font(null, "SansSerif", TEXT_SIZE, SWT.BOLD); //$NON-NLS-1$
	
	/** The label name. */
	private Label labelName = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new memory length visual.
	 */
	public MemoryLengthVisual() {
		this.setLayoutManager(layout);
		labelName.setForegroundColor(ColorConstants.darkGray);
		this.add(labelName);
		// The label keeps its preferred size at the origin; setLayout never moves it.
		this.setConstraint(labelName, new Rectangle(0, 0, -1, -1));
		labelName.setFont(LABEL_FONT);
	}

	/**
	 * Gets the label name.
	 *
	 * @return the label name
	 */
	public Label getLabelName() {
		return labelName;
	}

	/**
	 * Changes the visual layout.
	 *
	 * @param size
	 *            the size
	 * @param image
	 *            the image
	 */
	public void setLayout(Rectangle size, Image image) {
		// Change size
		this.getParent().setConstraint(this, size);

		// Past x = 100 the length turns red with the given icon; nothing resets it, so a later
		// smaller x keeps the warning look.
		if (size.x > INSERT_WARNNING_X_POSITION) {
			labelName.setForegroundColor(ColorConstants.red);
			this.labelName.setIcon(image);
		}
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.labelName.setText(name);
	}

}
