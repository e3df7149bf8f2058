package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The Class InputSectionNamesVisual.
 */
public class InputSectionNamesVisual extends Figure {
	
	/** The label offset. */
	private static final int LABEL_OFFSET = 5;

	/** The label name. */
	private Label labelName = new Label();
	
	/** The section names. */
	private Label sectionNames = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new input section names visual.
	 */
	public InputSectionNamesVisual() {
		// Caption and name are placed side by side by explicit constraints set in setLayout.
		this.setLayoutManager(layout);
		sectionNames.setForegroundColor(ColorConstants.blue);
		sectionNames.setText("Section Name "); //$NON-NLS-1$
		this.add(sectionNames);
		this.setVisible(true);
		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setVisible(true);
	}

	/**
	 * Returns the section names label.
	 *
	 * @return the label name
	 */
	public Label getLabelName() {
		return labelName;
	}

	/**
	 * Changes the section names layout.
	 *
	 * @param size
	 *            the size
	 */
	public void setLayout(Rectangle size) {
		// Set new size.
		this.getParent().setConstraint(this, size);
		// Measured before the constraint is set; the text width depends only on the text and font.
		Rectangle sectionNameSize = sectionNames.getTextBounds();
		this.setConstraint(sectionNames, new Rectangle(0, 0, -1, -1));
		// Place the name right after the caption text.
		this.setConstraint(labelName, new Rectangle(sectionNameSize.width + LABEL_OFFSET, 0, -1, -1));
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		// Longer text moves nothing else until setLayout is called again.
		this.labelName.setText(name);
	}
}
