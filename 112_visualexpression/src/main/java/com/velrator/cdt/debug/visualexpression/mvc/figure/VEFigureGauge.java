package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.csstudio.swt.widgets.figures.GaugeFigure;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Contains a Gauge and its figure elements.</br>
 *
 */
public class VEFigureGauge extends VEFigureBase {
	/** the Gauge */
	private GaugeFigure gaugeFigure;

	/**
	 * Constructs a new {@code GaugeFigure} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureGauge(Point initialLocation, Dimension initialSize) {
		// The gauge is created by createSubFigure during the base constructor.
		super(initialLocation, initialSize);
	}


	/**
	 * Create Gauge Figure.
	 * @return Gauge figure
	 */
	@Override
	protected Figure createSubFigure(){
		gaugeFigure = new GaugeFigure();
		return gaugeFigure;
	}


	/**
	 * Returns the gauge built during construction.
	 */
	@Override
	public Figure getSubFigure() {
		return gaugeFigure;
	}
}
