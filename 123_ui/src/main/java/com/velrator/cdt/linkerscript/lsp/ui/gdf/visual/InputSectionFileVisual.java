package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The Class InputSectionFileVisual.
 */
public class InputSectionFileVisual extends Figure {
	
	/** The label offset. */
	private static final int LABEL_OFFSET = 5;
	
	/** The label name. */
	private Label labelName = new Label();
	
	/** The file name. */
	private Label fileName = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new input section file visual.
	 */
	public InputSectionFileVisual() {
		// Children get explicit positions only in setLayout; the caption text includes a trailing
		// space.
		this.setLayoutManager(layout);
		fileName.setForegroundColor(ColorConstants.blue);
		fileName.setText("File Name "); //$NON-NLS-1$
		this.add(fileName);
		this.setVisible(true);
		
		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setVisible(true);
	}

	/**
	 * Returns the file name.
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
	 */
	public void setLayout(Rectangle size) {
		this.getParent().setConstraint(this, size);
		// The caption is placed at the origin with its preferred size before its width is
		// measured.
		this.setConstraint(fileName, new Rectangle(0, 0, -1, -1));
		Rectangle nameSize = fileName.getTextBounds();
		// The name starts 5 pixels after the caption's text width, so the two read as one line.
		this.setConstraint(labelName, new Rectangle(nameSize.width + LABEL_OFFSET, 0, -1, -1));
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
