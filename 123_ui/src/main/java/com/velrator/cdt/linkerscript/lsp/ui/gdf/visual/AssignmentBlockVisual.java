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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Assignment block representation.
 *
 */
public class AssignmentBlockVisual extends Figure {
	
	/** The block roundness. */
	private static final int BLOCK_ROUNDNESS = 30;

	/** The provide label x offset. */
	private static final int PROVIDE_LABEL_X = 10;

	/** The provide label y offset. */
	private static final int PROVIDE_LABEL_Y_OFFSET = 30;

	/** The provide box offset and size. */
	private static final int PROVIDE_BOX_OFFSET_AND_SIZE = 30;

	/** The hidden label y offset. */
	private static final int HIDDEN_LABEL_Y_OFFSET = 30;

	/** The hidden box offset and size. */
	private static final int HIDDEN_BOX_OFFSET_AND_SIZE = 30;

	/** The color green. */
	private static final Color COLOR_GREEN = new Color(null, 120, 177, 143);

	/** The label name. */
	private Label labelName = new Label();
	
	/** The provide label. */
	private Label provideLabel = new Label();
	
	/** The hidden label. */
	private Label hiddenLabel = new Label();
	
	/** The provide. */
	private CheckBox provide = new CheckBox();
	
	/** The hidden. */
	private CheckBox hidden = new CheckBox();
	
	/** The layout. */
	private XYLayout layout = new XYLayout();
	
	/** The roundedrectangle. */
	private RoundedRectangle roundrectangle;

	/**
	 * Instantiates a new assignment block visual.
	 */
	public AssignmentBlockVisual() {
		// initialize layout
		this.setLayoutManager(layout);
		// The rounded frame is added first so it is painted beneath the labels and check boxes
		// added after it.
		roundrectangle = new RoundedRectangle();
		roundrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		roundrectangle.setForegroundColor(ColorConstants.blue);
		roundrectangle.setLayoutManager(new XYLayout());
		roundrectangle.setOpaque(false);
		this.add(roundrectangle);

		provideLabel.setForegroundColor(ColorConstants.blue);
		provideLabel.setText("Provide "); //$NON-NLS-1$
		this.add(provideLabel);
		this.setVisible(true);

		hiddenLabel.setForegroundColor(ColorConstants.blue);
		hiddenLabel.setText("Hidden "); //$NON-NLS-1$
		this.add(hiddenLabel);
		this.setVisible(true);

		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setVisible(true);

		this.add(provide);
		// The check boxes only display state; disabling the model keeps clicks from toggling them,
		// so values change only through setProvide and setHidden.
		provide.getModel().setEnabled(false);
		this.add(hidden);
		hidden.getModel().setEnabled(false);

		this.setBackgroundColor(ColorConstants.gray);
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
	 * Gets the hidden.
	 *
	 * @return the hidden
	 */
	public boolean getHidden() {
		return this.hidden.isSelected();
	}

	/**
	 * Gets the hidden button.
	 *
	 * @return the hidden button
	 */
	public CheckBox getHiddenButton() {
		return hidden;
	}

	/**
	 * Returns the assignment name.
	 *
	 * @return the label name
	 */
	public Label getLabelName() {
		return labelName;
	}

	/**
	 * Gets the provide.
	 *
	 * @return the provide
	 */
	public boolean getProvide() {
		return this.provide.isSelected();
	}

	/**
	 * Gets the provide button.
	 *
	 * @return the provide button
	 */
	public CheckBox getProvideButton() {
		return provide;
	}

	/**
	 * Sets the color green.
	 */
	public void setColorGreen() {
		this.setBackgroundColor(COLOR_GREEN);
		this.setForegroundColor(ColorConstants.black);
	}

	/**
	 * Sets the hidden.
	 *
	 * @param value
	 *            the new hidden
	 */
	public void setHidden(boolean value) {
		this.hidden.setSelected(value);
	}

	/**
	 * Changes the assignment layout.
	 *
	 * @param size
	 *            the size
	 */
	public void setLayout(Rectangle size) {
		// Requires the figure to already have a parent with a constraint-based layout; called
		// before being added, getParent() returns null.
		this.getParent().setConstraint(this, size);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_BACK"); //$NON-NLS-1$

		this.labelName.setIcon(image);

		Rectangle labelSize = labelName.getTextBounds();
		// The name spans the full block width at y = PROVIDE_LABEL_X (10), using the text height
		// measured for its current text.
		Rectangle labelSizeNew = new Rectangle(0, PROVIDE_LABEL_X, size.width, labelSize.height);
		this.setConstraint(labelName, labelSizeNew);

		this.setConstraint(roundrectangle, new Rectangle(0, 0, size.width, size.height));
		int offset = PROVIDE_LABEL_X;
		// Width and height of -1 let XYLayout use the label's preferred size; the row sits 30
		// pixels above the block bottom.
		this.setConstraint(provideLabel,
				new Rectangle(offset, size.height - PROVIDE_LABEL_Y_OFFSET, -1, -1));
		// Each control is placed right after the previous one; e.g. a 50-pixel "Provide " text
		// puts the box at x = 60.
		offset = offset + provideLabel.getTextBounds().width;

		// The box is square, sized to the label's text height, so it lines up with the text row.
		this.setConstraint(provide, new Rectangle(offset, size.height - PROVIDE_BOX_OFFSET_AND_SIZE,
				provideLabel.getTextBounds().height, provideLabel.getTextBounds().height));
		// The next label starts 30 pixels after the box's left edge, whatever the box height
		// turned out to be.
		offset = offset + PROVIDE_BOX_OFFSET_AND_SIZE;

		this.setConstraint(hiddenLabel, new Rectangle(offset, size.height - HIDDEN_LABEL_Y_OFFSET, -1, -1));
		offset = offset + hiddenLabel.getTextBounds().width;
		this.setConstraint(hidden, new Rectangle(offset, size.height - HIDDEN_BOX_OFFSET_AND_SIZE,
				hiddenLabel.getTextBounds().height, hiddenLabel.getTextBounds().height));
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
	
	/**
	 * Sets the provide.
	 *
	 * @param value
	 *            the new provide
	 */
	public void setProvide(boolean value) {
		this.provide.setSelected(value);
	}
}
