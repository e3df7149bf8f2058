/*
 * Draw2d figure that shows text in a fixed-height scrolling box. The box is a bordered ScrollPane
 * whose viewport holds a white FlowPage containing a single TextFlow. Callers set the text through
 * getTextFlow. Before calling setLayout, the figure must already be added to a parent whose layout
 * takes Rectangle constraints; setLayout then places the figure and the pane inside it.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

public class StatementTextVisual extends Figure {

	private FlowPage flowPage;

	private TextFlow textFlow;

	private ScrollPane scrollpane;

	private Viewport viewport;

	private XYLayout layout;

	private static final int PANE_X = 0;

	private static final int PANE_Y = 20;

	private static final int PANE_H = 50;

	private static final int PANE_WIDTH_OFFSET = 30;

	private static final int BORDER_WIDTH = 3;

	/**
	 * Constructs an StatementTextVisual
	 */
	public StatementTextVisual() {
		flowPage = new FlowPage();
		textFlow = new TextFlow();

		scrollpane = new ScrollPane();

		viewport = new Viewport();

		layout = new XYLayout();
		// XYLayout, so the scroll pane is positioned only by the constraint that setLayout sets.
		setLayoutManager(layout);

		flowPage.setBackgroundColor(ColorConstants.white);
		flowPage.setBorder(new MarginBorder(BORDER_WIDTH));
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));
		textFlow.setBackgroundColor(ColorConstants.black);
		// Not opaque, so the black background is never painted and the white page shows behind the
		// text.
		textFlow.setOpaque(false);
		textFlow.setText("Text flow");
		textFlow.setForegroundColor(ColorConstants.black);
		flowPage.add(textFlow);
		flowPage.setBackgroundColor(ColorConstants.white);
		viewport.setContents(flowPage);
		// Makes the page as wide as the visible area, so text wraps to that width and only
		// vertical scrolling is needed.
		viewport.setContentsTracksWidth(true);
		scrollpane.setViewport(viewport);
		scrollpane.setBackgroundColor(ColorConstants.white);

		add(scrollpane);
		scrollpane.setBorder(new LineBorder(1));
	}

	/**
	 * Returns the scrollpane
	 * 
	 * @return ScrollPane
	 */
	public ScrollPane getScrollPane() {
		return scrollpane;
	}

	/**
	 * Returns the textflow
	 * 
	 * @return TextFlow
	 */
	public TextFlow getTextFlow() {
		return textFlow;
	}

	/**
	 * Sets the bounds r of this figure and sizes the text area to fit
	 *
	 * @param r A rectangle of width and height
	 */
	public void setLayout(Rectangle r) {
		// Needs a parent already set, and that parent's layout must accept Rectangle constraints.
		getParent().setConstraint(this, r);
		// For r.width 200 the pane sits at (0, 20) with size 170 x 50, leaving a 20-pixel strip
		// above it; the pane height stays 50 whatever r.height is.
		setConstraint(scrollpane, new Rectangle(PANE_X, PANE_Y, r.width - PANE_WIDTH_OFFSET, PANE_H));
	}
}
