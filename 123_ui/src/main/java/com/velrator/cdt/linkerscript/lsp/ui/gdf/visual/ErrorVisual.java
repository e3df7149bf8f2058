package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Gray rounded block showing an error message in red at a fixed offset from its top-left corner.
 */
public class ErrorVisual extends Figure {
	
	/** The Constant BLOCK_ROUNDNESS. */
	private static final int BLOCK_ROUNDNESS = 40;

	/** The Constant LABEL_X. */
	private static final int LABEL_X = 40;

	/** The Constant LABEL_Y. */
	private static final int LABEL_Y = 5;
	
	/** The gray level used for each RGB component. */
	private static final int COLOR_RGB = 230;

	/** The Constant TEXT_SIZE. */
	private static final int TEXT_SIZE = 12;

	/** The gray color shared by all error visuals. */
	private static final Color GRAY_COLOR = new Color(null, COLOR_RGB, COLOR_RGB, COLOR_RGB);

	/** The label font shared by all error visuals. */
	private static final Font LABEL_FONT = new Font(null, "SansSerif", TEXT_SIZE, SWT.NORMAL); //$NON-NLS-1$

	/** The label name. */
	private Label labelName = new Label();
	
	/** The roundedrectangle. */
	private RoundyRecty roundedrectangle;
	
	/** The layout. */
	private XYLayout layout = new XYLayout();

	/**
	 * Instantiates a new error visual.
	 */
	public ErrorVisual() {
		this.setLayoutManager(layout);
		roundedrectangle = new RoundyRecty();
		roundedrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		// The frame's outline uses the same gray as the background, so the border blends into the
		// fill.
		roundedrectangle.setForegroundColor(GRAY_COLOR);
		roundedrectangle.setLayoutManager(new XYLayout());
		roundedrectangle.setOpaque(false);
		this.add(roundedrectangle);
		labelName.setForegroundColor(ColorConstants.red);
		this.add(labelName);
		// The label position is fixed at (40, 5) and sized to its preferred size; setLayout
		// reapplies the same constraint.
		this.setConstraint(labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		labelName.setOpaque(true);
		// The font and colors are shared by all instances and are not disposed here.
		labelName.setFont(LABEL_FONT);
		this.setBackgroundColor(GRAY_COLOR);
		this.setForegroundColor(ColorConstants.black);
	}

	/**
	 * Gets the content pane.
	 *
	 * @return the content pane
	 */
	public IFigure getContentPane() {
		return roundedrectangle;
	}

	/**
	 * Returns the error label.
	 *
	 * @return the label name
	 */
	public Label getLabelName() {
		return labelName;
	}

	/**
	 * Changes the error visual layout.
	 *
	 * @param size
	 *            the size
	 */
	public void setLayout(Rectangle size) {
		// Set new size.
		this.getParent().setConstraint(this, size);
		// Change layout to new size.
		this.setConstraint(roundedrectangle, new Rectangle(0, 0, size.width, size.height));
		// Only the frame follows the new size; the label stays at its fixed offset, so long text
		// can run past a narrow block.
		this.setConstraint(labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
	}
}
