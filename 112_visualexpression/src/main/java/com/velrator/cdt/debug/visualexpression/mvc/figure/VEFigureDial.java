package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.csstudio.swt.widgets.figures.KnobFigure;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Contains a Dial and its figure elements.</br>
 *
 */
public class VEFigureDial extends VEFigureBase {
	/** the Dial */
	private KnobFigure dialFigure;

	/**
	 * Constructs a new {@code DialFigure} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureDial(Point initialLocation, Dimension initialSize) {
		// The base constructor calls createSubFigure, which builds the knob before this
		// constructor body runs.
		super(initialLocation, initialSize);
	}

	/**
	 * Create Dial Figure.
	 *
	 * @return Dial figure
	 */
	@Override
	protected Figure createSubFigure(){
		dialFigure = new KnobFigure();
		return dialFigure;
	}

	/**
	 * Returns the knob built during construction; null only if called before the base constructor
	 * reaches createSubFigure.
	 */
	@Override
	public Figure getSubFigure(){
		return dialFigure;
	}
}
