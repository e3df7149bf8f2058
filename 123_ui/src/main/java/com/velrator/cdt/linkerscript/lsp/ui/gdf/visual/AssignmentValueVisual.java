package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The Class AssignmentValueVisual.
 */
public class AssignmentValueVisual extends Figure {
	
	/** The label offset. */
	private static final int LABEL_OFFSET = 5;
	
	/** The label name. */
	private Label labelName = new Label();
	
	/** The value. */
	private Label value = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new assignment value visual.
	 */
	public AssignmentValueVisual() {
		// Caption and value text are laid out side by side with explicit XYLayout constraints set
		// in setLayout.
		this.setLayoutManager(layout);

		value.setForegroundColor(ColorConstants.blue);
		value.setText("Value"); //$NON-NLS-1$
		this.add(value);
		this.setVisible(true);

		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setVisible(true);
	}

	/**
	 * Returns the value label.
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

		// Text bounds are read before the caption's constraint is set; they depend on the text and
		// font, not the constraint.
		Rectangle sectionNameSize = value.getTextBounds();
		this.setConstraint(value, new Rectangle(0, 0, -1, -1));
		// The value label begins LABEL_OFFSET (5) pixels after the caption text, so a 40-pixel
		// caption gives x = 45.
		this.setConstraint(labelName, new Rectangle(sectionNameSize.width + LABEL_OFFSET, 0, -1, -1));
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
