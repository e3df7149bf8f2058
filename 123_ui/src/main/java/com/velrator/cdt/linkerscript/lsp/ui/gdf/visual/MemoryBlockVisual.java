package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * The Class MemoryBlockVisual.
 */
public class MemoryBlockVisual extends Figure {

	/** The block roundness. */
	private static final int BLOCK_ROUNDNESS = 20;
	
	/** The Constant LABEL_X. */
	private static final int LABEL_X = 40;

	/** The Constant LABEL_Y. */
	private static final int LABEL_Y = 13;
	
	/** The button x. */
	private static final int BUTTON_X = 170;

	/** The button y. */
	private static final int BUTTON_Y = 10;
	
	/** The Constant TEXT_SIZE. */
	private static final int TEXT_SIZE = 12;
	
	/** The label font shared by all memory block visuals. */
	private static final Font LABEL_FONT = new Font(null, "SansSerif", TEXT_SIZE, SWT.NORMAL); //$NON-NLS-1$

	/** The label name. */
	private Label labelName = new Label();
	
	/** The roundedrectangle. */
	private RoundedRectangle roundrectangle;
	
	/** The layout. */
	private XYLayout layout;
	
	/** The edit button. */
	private Button editButton = new Button();
	
	/** The button state. */
	private Label buttonState = new Label();

	/**
	 * Instantiates a new memory block visual.
	 */
	public MemoryBlockVisual() {
		// Layout, frame, label, state label and button are all positioned by fixed XYLayout
		// constraints.
		layout = new XYLayout();
		this.setLayoutManager(layout);
		roundrectangle = new RoundedRectangle();
		roundrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		roundrectangle.setLayoutManager(new XYLayout());
		roundrectangle.setOpaque(false);
		// The frame is added first so it is painted beneath the label, state label and button.
		this.add(roundrectangle);
		labelName.setForegroundColor(ColorConstants.blue);
		this.add(labelName);
		this.setConstraint(labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		labelName.setOpaque(true);
		labelName.setFont(LABEL_FONT);
		buttonState.setForegroundColor(ColorConstants.blue);
		this.add(buttonState);
		this.setConstraint(buttonState, new Rectangle(BUTTON_X, BUTTON_Y, -1, -1));
		// The button is sized from the corner roundness constant, giving a 20x20 square.
		editButton.setSize(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		editButton.setOpaque(false);
		this.add(editButton);
		// The button and the state label share the same origin (170, 10), so the button overlays
		// the state text.
		this.setConstraint(editButton, new Rectangle(BUTTON_X, BUTTON_Y, -1, -1));
	}

	/**
	 * Gets the button.
	 *
	 * @return the button
	 */
	public Button getButton() {
		return editButton;
	}

	/**
	 * Gets the button state.
	 *
	 * @return the button state
	 */
	public Label getButtonState() {
		return buttonState;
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
	 * Returns the memory name.
	 *
	 * @return the label name
	 */
	public Label getLabelName() {
		return labelName;
	}

	/**
	 * Sets the memory color.
	 *
	 * @param color the new color
	 */
	public void setColor(Color color) {
		// The frame outline and the fill share one color, and text turns black so it stays
		// readable on it.
		roundrectangle.setForegroundColor(color);
		this.setBackgroundColor(color);
		this.setForegroundColor(ColorConstants.black);
		labelName.setForegroundColor(ColorConstants.black);
	}

	/**
	 * Changes the visual layout.
	 *
	 * @param size
	 *            the size
	 */
	public void setLayout(Rectangle size) {
		// Change size
		this.getParent().setConstraint(this, size);
		// Change layout to new size.
		this.setConstraint(roundrectangle, new Rectangle(0, 0, size.width, size.height));
		// Only the frame resizes; the label, state label and button keep fixed offsets from the
		// top-left.
		this.setConstraint(labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		this.setConstraint(buttonState, new Rectangle(BUTTON_X, BUTTON_Y, -1, -1));
		this.setConstraint(editButton, new Rectangle(BUTTON_X, BUTTON_Y, -1, -1));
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
