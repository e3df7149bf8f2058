package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.CheckBox;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Input section block representation.
 */
public class InputSectionBlockVisual extends Figure {

	/** The label y position. */
	private static final int LABEL_Y = 10;

	/** The keep label x offset. */
	private static final int KEEP_LABEL_X = 10;

	/** The keep label y offset. */
	private static final int KEEP_LABEL_Y_OFFSET = 30;

	/** The keep label width. */
	private static final int KEEP_LABEL_W = 60;

	/** The keep label height. */
	private static final int KEEP_LABEL_H = 30;

	/** The keep box x offset. */
	private static final int KEEP_CHECK_X = 70;

	/** The keep box offset and size. */
	private static final int KEEP_CHECK = 30;

	/** The roundness. */
	private static final int BLOCK_ROUNDNESS = 30;

	/** The label name. */
	private Label labelName = new Label();
	
	/** The keep. */
	private CheckBox keep = new CheckBox();
	
	/** The keep label. */
	private Label keepLabel = new Label();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();
	
	/** The roundedrectangle. */
	private RoundedRectangle roundrectangle;

	/**
	 * Instantiates a new input section block visual.
	 */
	public InputSectionBlockVisual() {
		// Children are positioned by XYLayout; the frame is added first so it is painted behind
		// the text and check box.
		this.setLayoutManager(layout);
		roundrectangle = new RoundedRectangle();
		roundrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		roundrectangle.setForegroundColor(ColorConstants.blue);
		roundrectangle.setLayoutManager(new XYLayout());
		roundrectangle.setOpaque(false);
		this.add(roundrectangle);

		keepLabel.setForegroundColor(ColorConstants.blue);
		keepLabel.setText("Keep "); //$NON-NLS-1$
		this.add(keepLabel);
		this.setVisible(true);

		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setVisible(true);

		this.add(keep);
		// The Keep box only displays state; its disabled model ignores user clicks, and setKeep
		// changes it.
		keep.getModel().setEnabled(false);

		this.setBackgroundColor(ColorConstants.lightGray);
		this.setForegroundColor(ColorConstants.black);
	}

	/**
	 * Gets the content pane.
	 *
	 * @return the content pane
	 */
	public IFigure getContentPane() {
		return roundrectangle;
	}

	/**
	 * Gets the keep.
	 *
	 * @return the keep
	 */
	public boolean getKeep() {
		return this.keep.isSelected();
	}

	/**
	 * Gets the keep button.
	 *
	 * @return the keep button
	 */
	public CheckBox getKeepButton() {
		return keep;
	}

	/**
	 * Returns the section name.
	 *
	 * @return the label name
	 */
	public Label getLabelName() {
		return labelName;
	}

	/**
	 * Sets the keep.
	 *
	 * @param value
	 *            the new keep
	 */
	public void setKeep(boolean value) {
		this.keep.setSelected(value);
	}

	/**
	 * Changes the visual layout.
	 *
	 * @param size
	 *            the size
	 */
	public void setLayout(Rectangle size) {
		// The parent must already exist and use a constraint-based layout, or this throws.
		this.getParent().setConstraint(this, size);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FILE"); //$NON-NLS-1$
		this.labelName.setIcon(image);
		this.setConstraint(roundrectangle, new Rectangle(0, 0, size.width, size.height));
		Rectangle labelSize = labelName.getTextBounds();
		// The name spans the block width at y = 10, with its height taken from the current text
		// bounds.
		Rectangle labelSizeNew = new Rectangle(0, LABEL_Y, size.width, labelSize.height);
		this.setConstraint(labelName, labelSizeNew);
		// The Keep row sits 30 pixels above the block bottom; e.g. a 120-pixel block puts it at y
		// = 90.
		this.setConstraint(keepLabel,
				new Rectangle(KEEP_LABEL_X, size.height - KEEP_LABEL_Y_OFFSET, KEEP_LABEL_W, KEEP_LABEL_H));

		// The box shares the label's row and sits at x = 70, just past the 60-pixel label starting
		// at x = 10.
		this.setConstraint(keep,
				new Rectangle(KEEP_CHECK_X, size.height - KEEP_LABEL_Y_OFFSET, KEEP_CHECK, KEEP_CHECK));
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
