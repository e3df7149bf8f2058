package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.csstudio.swt.widgets.figures.MeterFigure;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Contains a Meter and its figure elements.</br>
 *
 */
public class VEFigureMeter extends VEFigureBase {
	/** the Meter */
	private MeterFigure meterFigure;

	/**
	 * Constructs a new {@code MeterFigure} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureMeter(Point initialLocation, Dimension initialSize) {
		// The meter is created by createSubFigure during the base constructor.
		super(initialLocation, initialSize);
	}


	/**
	 * Create Meter Figure.
	 * @return Meter figure
	 */
	@Override
	protected Figure createSubFigure(){
		meterFigure = new MeterFigure();
		return meterFigure;
	}


	/**
	 * Returns the meter built during construction.
	 */
	@Override
	public Figure getSubFigure() {
		return meterFigure;
	}
}
