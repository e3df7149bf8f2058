package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Contains an expression label and its figure elements.</br>
 *
 */
public class VEFigureExpressionLabel extends VEFigureBase {
	/** the label */
	private Label label;

	/** display border */
	boolean showBorder = true;

	/**
	 * Constructs a new {@code ExpressionLabelFigure} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureExpressionLabel(Point initialLocation, Dimension initialSize) {
		// The label is built by createSubFigure inside the base constructor.
		super(initialLocation, initialSize);
	}

	/**
	 * Create Label Figure.
	 *
	 * @return Label figure
	 */
	@Override
	protected Figure createSubFigure(){
		label = new Label("");
		label.setTextAlignment(PositionConstants.CENTER);
		label.setOpaque(true);
		// Runs before this class's field initializers, so showBorder is still false here and the
		// label starts without a border.
		setShowBorder(showBorder);
		return label;
	}

	@Override
	public Figure getSubFigure(){
		return label;
	}

	/**
	 * set show/hide border
	 * @param show true for show, false for hide
	 */
	public void setShowBorder(boolean show) {
		// Requires the label to exist; calling before createSubFigure would throw a
		// NullPointerException.
		showBorder = show;

		if(showBorder) {
			label.setBorder(new LineBorder(ColorConstants.black, 1));
		} else {
			label.setBorder(null);
		}

		repaint();
	}

	/**
	 * set label's text
	 * @param text the text to show
	 */
	public void setLabelText(String text) {
		label.setText(text);
		repaint();
	}

	/**
	 * Direct edit text goes straight to the label and triggers a repaint.
	 */
	@Override
	public void setTextDirectEdit(String value) {
		setLabelText(value);
	}

	@Override
	public Label getEditableLabel(){
		return label;
	}
}
