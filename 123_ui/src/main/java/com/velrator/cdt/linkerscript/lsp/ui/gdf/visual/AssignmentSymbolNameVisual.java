package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The Class AssignmentSymbolNameVisual.
 */
public class AssignmentSymbolNameVisual extends Figure {
	
	/** The label offset. */
	private static final int LABEL_OFFSET = 5;
	
	/** The label name. */
	private Label labelName = new Label();
	
	/** The symbol name. */
	private Label symbolName = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new assignment symbol name visual.
	 */
	public AssignmentSymbolNameVisual() {
		// Children are placed by explicit rectangles in setLayout; without a prior setLayout call
		// they have no constraint.
		this.setLayoutManager(layout);
		symbolName.setForegroundColor(ColorConstants.blue);
		symbolName.setText("Symbol Name"); //$NON-NLS-1$
		this.add(symbolName);
		this.setVisible(true);
		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setVisible(true);
	}

	/**
	 * Returns the symbol name label.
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
		// The caption is constrained first; its text width then fixes where the value begins.
		this.setConstraint(symbolName, new Rectangle(0, 0, -1, -1));
		Rectangle nameSize = symbolName.getTextBounds();
		// The name starts 5 pixels right of the caption; e.g. a 70-pixel caption gives x = 75.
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
