package com.velrator.cdt.linkerscript.lsp.ui.gdf.visual;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.Triangle;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The Class MemoryMapVisual.
 */
public class MemoryMapVisual extends Figure {
	
	/** The border width. */
	private static final int BORDER_WIDTH = 3;
	
	/** The margin offset. */
	private static final int MARGIN_OFFSET = 10;
	
	/** The width offset. */
	private static final int WIDTH_OFFSET = 210;
	
	/** The triangle y. */
	private static final int TRIANGLE_Y = 84;
	
	/** The triangle w. */
	private static final int TRIANGLE_W = 20;
	
	/** The triangle h. */
	private static final int TRIANGLE_H = 22;
	
	/** The hor line y offset. */
	private static final int HOR_LINE_Y_OFFSET = 15;
	
	/** The hor line y. */
	private static final int HOR_LINE_Y = 100;
	
	/** The connection. */
	private Polyline connection = new Polyline();
	
	/** The connection 2. */
	private Polyline connection2 = new Polyline();
	
	/** The layout. */
	private XYLayout layout;
	
	/** The slider triangle. */
	private Triangle sliderTriangle = new Triangle();

	/**
	 * Instantiates a new memory map visual.
	 */
	public MemoryMapVisual() {
		layout = new XYLayout();
		this.setLayoutManager(layout);
		this.add(sliderTriangle);
		sliderTriangle.setFill(true);
		sliderTriangle.setBackgroundColor(ColorConstants.black);
		// The triangle starts with a zero-size constraint and the lines at (0, 0), so nothing
		// shows until setLayout runs.
		this.setConstraint(sliderTriangle, new Rectangle(0, 0, 0, 0));
		connection.setForegroundColor(ColorConstants.black);
		connection.setEnd(new Point(0, 0));
		connection.setStart(new Point(0, 0));
		this.add(connection);
		// Both lines are 3 pixels wide so the vertical and horizontal parts match.
		connection.setLineWidth(BORDER_WIDTH);
		connection.setOpaque(true);
		connection2.setForegroundColor(ColorConstants.black);
		connection2.setEnd(new Point(0, 0));
		connection2.setStart(new Point(0, 0));
		this.add(connection2);
		connection2.setLineWidth(BORDER_WIDTH);
		connection2.setOpaque(true);
	}

	/**
	 * Changes the visual layout.
	 *
	 * @param size
	 *            the size
	 * @param width
	 *            the width
	 */
	public void setLayout(Rectangle size, int width) {
		// Set new size.
		this.getParent().setConstraint(this, size);
		// Change slider triangle location
		this.setConstraint(sliderTriangle,
				new Rectangle(width - MARGIN_OFFSET, TRIANGLE_Y, TRIANGLE_W, TRIANGLE_H));

		// The vertical line runs at x = width from y = 100 down to 15 pixels above the bottom;
		// e.g. height 400 ends it at y = 385.
		connection.setEnd(new Point(width, size.height - HOR_LINE_Y_OFFSET));
		connection.setStart(new Point(width, HOR_LINE_Y));

		// The horizontal line starts where the vertical one ends and runs 210 pixels right,
		// forming an L.
		connection2.setEnd(new Point(width + WIDTH_OFFSET, size.height - HOR_LINE_Y_OFFSET));
		connection2.setStart(new Point(width, size.height - HOR_LINE_Y_OFFSET));
	}
}
