/*
 * Draws an output section as a card. The card is a rounded rectangle with a blue outline that
 * holds a caption with a folder icon, an edit button with a state label in the top right corner, a
 * scrollable area of wrapped text, and a bottom row of read-only Keep and NOLOAD check boxes. The
 * owner writes the check boxes with setKeep and setNoLoad and reads them back with getKeep and
 * getNoLoad. It fills the text through getTextFlow and picks the fill with setColor. setLayout
 * must be called once the figure has a parent, and again whenever its size changes, because the
 * row positions are computed from the given width and height.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.CheckBox;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class OutputSectionVisual extends Figure {

	private static final int BLOCK_ROUNDNESS = 20;
	private static final int LABEL_X = 53;
	private static final int LABEL_Y = 13;
	private static final int PANE_X = 10;
	private static final int PANE_Y = 160;
	private static final int PANE_H = 120;
	private static final int MARGIN_OFFSET = 30;
	private static final int BORDER_WIDTH = 3;
	private static final int BUTTON_X = 270;
	private static final int BUTTON_Y = 10;
	private static final int KEEP_LABEL_X = 10;
	private static final int KEEP_LABEL_Y_OFFSET = 20;
	private static final int KEEP_LABEL_W = 60;
	private static final int KEEP_LABEL_H = 20;

	private static final int KEEP_BOX_X = 70;
	private static final int KEEP_BOX_Y_OFFSET_AND_SIZE = 20;
	private static final int NOLOAD_LABEL_X = 90;
	private static final int NOLOAD_LABEL_Y_OFFSET = 20;
	private static final int NOLOAD_LABEL_W = 80;
	private static final int NOLOAD_LABEL_H = 20;
	private static final int NOLOAD_BOX_X = 170;
	private static final int NOLOAD_BOX_Y_OFFSET_AND_SIZE = 20;

	/**
	 * These are the fill colors that setColor picks from. Each one is reached by matching the red
	 * channel of one of the colors declared below.
	 */
	private static final Color LIGHT_GREEN = new Color(null, 120, 177, 143);
	private static final Color LIGHT_RED = new Color(null, 120, 177, 143);
	private static final Color LIGHT_YELLOW = new Color(null, 0, 191, 245);
	private static final Color LIGHT_BLUE = new Color(null, 249, 80, 14);
	private static final Color LIGHT_ORANGE = new Color(null, 186, 216, 87);

	/**
	 * These are the colors that setColor recognizes. Their red channels all differ, so at most one
	 * branch in setColor matches.
	 */
	private static final Color GREY = new Color(null, 120, 131, 121);
	private static final Color GREEN = new Color(null, 1, 130, 20);
	private static final Color RED = new Color(null, 187, 36, 36);
	private static final Color YELLOW = new Color(null, 231, 190, 1);
	private static final Color BLUE = new Color(null, 85, 109, 191);

	private Label labelName = new Label();
	private Label keepLabel = new Label();
	private Label noloadLabel = new Label();
	private CheckBox keep = new CheckBox();
	private CheckBox noload = new CheckBox();
	private Button editButton = new Button();
	private Label buttonState = new Label();
	private RoundedRectangle roundrectangle;
	private XYLayout layout;

	private FlowPage flowPage = new FlowPage();
	private TextFlow textFlow = new TextFlow();
	private ScrollPane scrollpane = new ScrollPane();
	private Viewport viewport = new Viewport();
	/**
	 * Holds the current fill, which getColor reads back. It stays LIGHT_GREEN until setColor
	 * matches a color.
	 */
	private Color outputSectionColor = LIGHT_GREEN;

	public OutputSectionVisual() {
		layout = new XYLayout();
		this.setLayoutManager(layout);

		roundrectangle = new RoundedRectangle();
		roundrectangle.setCornerDimensions(new Dimension(BLOCK_ROUNDNESS, BLOCK_ROUNDNESS));
		roundrectangle.setForegroundColor(ColorConstants.blue);
		roundrectangle.setLayoutManager(new XYLayout());
		roundrectangle.setOpaque(false);
		this.add(roundrectangle);

		keepLabel.setForegroundColor(ColorConstants.blue);
		keepLabel.setText("Keep ");
		this.add(keepLabel);
		setVisible(true);

		noloadLabel.setForegroundColor(ColorConstants.blue);
		noloadLabel.setText("NOLOAD ");
		this.add(noloadLabel);
		setVisible(true);

		// A disabled model ignores clicks, so both boxes change only through setKeep and
		// setNoLoad.
		this.add(keep);
		keep.getModel().setEnabled(false); // not editable
		this.add(noload);
		noload.getModel().setEnabled(false); // not editable

		labelName.setForegroundColor(ColorConstants.blue);
		this.add(this.labelName);
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		labelName.setOpaque(true);

		flowPage.setBackgroundColor(ColorConstants.white);
		flowPage.setForegroundColor(ColorConstants.black);
		flowPage.setBorder(new MarginBorder(BORDER_WIDTH));
		// Soft word wrap breaks lines at word boundaries to fit the page width.
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));
		textFlow.setOpaque(false);
		textFlow.setText("Text flow"); //$NON-NLS-1$
		flowPage.add(textFlow);
		flowPage.setBackgroundColor(ColorConstants.white);
		viewport.setContents(flowPage);
		// The flow page follows the viewport's width, so text wraps to the visible width instead
		// of scrolling sideways.
		viewport.setContentsTracksWidth(true);
		scrollpane.setViewport(viewport);
		this.add(scrollpane);
		scrollpane.setBorder(new LineBorder(1));
		scrollpane.setBackgroundColor(ColorConstants.white);

		// The button and the state label share one spot. setLayout later moves both to 30 pixels
		// from the right edge.
		editButton.setSize(new Dimension(20, 20));
		buttonState.setForegroundColor(ColorConstants.blue);
		this.add(buttonState);
		setConstraint(buttonState, new Rectangle(BUTTON_X, BUTTON_Y, -1, -1));
		this.add(editButton);
		this.setConstraint(this.editButton, new Rectangle(BUTTON_X, BUTTON_Y, -1, -1));
		editButton.setOpaque(false);
	}

	// API
	public Button getButton() {
		return editButton;
	}

	// API
	public Label getButtonState() {
		return buttonState;
	}

	// API
	public Color getColor() {
		return outputSectionColor;
	}

	// API
	public IFigure getContentPane() {
		return roundrectangle;
	}

	// API
	public int getKeep() {
		// Returns 1 when the box is checked and 0 otherwise, not a boolean.
		if (keep.isSelected()) {
			return 1;
		}
		return 0;
	}

	// API
	public CheckBox getKeepButton() {
		return keep;
	}

	// API
	public Label getKeepLabel() {
		return keepLabel;
	}

	// API
	public Label getLabelName() {
		return this.labelName;
	}

	// API
	public boolean getNoLoad() {
		return noload.isSelected();
	}

	// API
	public CheckBox getNoLoadButton() {
		return noload;
	}

	// API
	public ScrollPane getScrollPane() {
		return scrollpane;
	}

	// API
	public TextFlow getTextFlow() {
		return textFlow;
	}

	// API
	public void setColor(Color color) {
		// Colors are matched by red channel only. A color with red 85, like BLUE, gives
		// LIGHT_YELLOW, and red 120, like GREY, gives LIGHT_GREEN. A color that matches none
		// leaves the previous fill in place.
		if (color.getRed() == GREY.getRed()) {
			this.outputSectionColor = LIGHT_GREEN;
		}
		if (color.getRed() == GREEN.getRed()) {
			this.outputSectionColor = LIGHT_RED;
		}
		if (color.getRed() == BLUE.getRed()) {
			this.outputSectionColor = LIGHT_YELLOW;
		}
		if (color.getRed() == YELLOW.getRed()) {
			this.outputSectionColor = LIGHT_BLUE;
		}
		if (color.getRed() == RED.getRed()) {
			this.outputSectionColor = LIGHT_ORANGE;
		}
		// The chosen fill is applied at once, with black text for the figure and the caption.
		setForegroundColor(ColorConstants.black);
		setBackgroundColor(outputSectionColor);
		labelName.setForegroundColor(ColorConstants.black);
	}

	// API
	public void setKeep(boolean keepMem) {
		// This changes only the displayed state, which getKeep reads back.
		keep.setSelected(keepMem);
	}

	// API
	public void setLayout(Rectangle r) {
		this.getParent().setConstraint(this, r);
		// This needs a running workbench. The folder image is shared by the workbench and is not
		// created here.
		Image img = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		this.labelName.setIcon(img);

		// The outline covers the whole bounds. The text pane sits at (10,160), is 30 pixels
		// narrower than the card and is 120 high.
		this.setConstraint(this.roundrectangle, new Rectangle(0, 0, r.width, r.height));
		this.setConstraint(this.labelName, new Rectangle(LABEL_X, LABEL_Y, -1, -1));
		// Text
		this.setConstraint(this.scrollpane,
				new Rectangle(PANE_X, PANE_Y, r.width - MARGIN_OFFSET, PANE_H));
		// Keep box
		this.setConstraint(this.keepLabel,
				new Rectangle(KEEP_LABEL_X, r.height - KEEP_LABEL_Y_OFFSET, KEEP_LABEL_W, KEEP_LABEL_H));
		// The bottom row sits 20 above the lower edge. Bounds of 300x400 put the Keep label at
		// (10,380,60,20), its box at (70,380,20,20), the NOLOAD label at (90,380,80,20) and its
		// box at (170,380,20,20).
		this.setConstraint(this.keep,
				new Rectangle(KEEP_BOX_X, r.height - KEEP_BOX_Y_OFFSET_AND_SIZE, KEEP_BOX_Y_OFFSET_AND_SIZE, KEEP_BOX_Y_OFFSET_AND_SIZE));
		// noload box
		this.setConstraint(this.noloadLabel,
				new Rectangle(NOLOAD_LABEL_X, r.height - NOLOAD_LABEL_Y_OFFSET, NOLOAD_LABEL_W, NOLOAD_LABEL_H));
		this.setConstraint(this.noload,
				new Rectangle(NOLOAD_BOX_X, r.height - NOLOAD_BOX_Y_OFFSET_AND_SIZE, NOLOAD_BOX_Y_OFFSET_AND_SIZE, NOLOAD_BOX_Y_OFFSET_AND_SIZE));

		// With a width of 300, the state label and the button land at x = 270, the spot the
		// constructor used.
		this.setConstraint(this.buttonState, new Rectangle(r.width - MARGIN_OFFSET, BUTTON_Y, -1, -1));

		// Button
		this.setConstraint(this.editButton, new Rectangle(r.width - MARGIN_OFFSET, BUTTON_Y, -1, -1));
	}

	// API
	public void setName(String name) {
		// Sets the caption text only; setLayout supplies the icon.
		this.labelName.setText(name);
	}

	// API
	public void setNoLoad(boolean noloadMem) {
		// Like setKeep, this changes only the NOLOAD box, which getNoLoad reads back.
		noload.setSelected(noloadMem);
	}

}
