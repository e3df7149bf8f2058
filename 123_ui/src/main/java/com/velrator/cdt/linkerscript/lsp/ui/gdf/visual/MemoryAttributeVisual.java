package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Single attribute representation in memory block.
 *
 */
public class MemoryAttributeVisual extends Figure {
	
	/** The Constant ATTRIBUTE_LABEL_OFFSET. */
	private static final int ATTRIBUTE_LABEL_OFFSET = 10;
	
	/** The Constant TEXT_SIZE. */
	private static final int TEXT_SIZE = 12;

	/** The label font shared by all attribute figures. */
	private static final Font LABEL_FONT = new Font(null, "SansSerif", TEXT_SIZE, SWT.NORMAL); //$NON-NLS-1$
	
	/** The label name. */
	private Label labelName = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new memory attribute visual.
	 */
	public MemoryAttributeVisual() {
		this.setLayoutManager(layout);
		labelName.setForegroundColor(ColorConstants.black);
		this.add(labelName);
		this.setVisible(true);
		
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
	 * Changes the attribute layout.
	 *
	 * @param size
	 *            the size
	 */
	public void setLayout(Rectangle size) {
		// Dynamically calculate the size.
		Rectangle nameSize = labelName.getTextBounds();
		// Only the position comes from the caller; the size follows the text plus 10 pixels, e.g.
		// 60x16 text gives a 70x26 figure.
		this.getParent().setConstraint(this,
				new Rectangle(size.x, size.y, nameSize.width + ATTRIBUTE_LABEL_OFFSET, nameSize.height + ATTRIBUTE_LABEL_OFFSET));
		// The label takes exactly its text size at the figure's top-left, leaving the 10-pixel
		// margin to the right and bottom.
		this.setConstraint(labelName, new Rectangle(0, 0, nameSize.width, nameSize.height));
	}

	/**
	 * Sets the attribute name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		// Blank or whitespace-only names show a placeholder so the attribute stays visible; a null
		// name throws here.
		if (name.trim().isEmpty()) {
			name = "<Not Set>";
		}
		this.labelName.setText(name);
	}

}
