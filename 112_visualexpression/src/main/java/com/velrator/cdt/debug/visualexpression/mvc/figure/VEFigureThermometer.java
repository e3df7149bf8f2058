package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.csstudio.swt.widgets.figures.ThermometerFigure;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Contains a Thermometer and its figure elements.</br>
 *
 */
public class VEFigureThermometer extends VEFigureBase {
	/** the Thermometer */
	private ThermometerFigure thermometerFigure;

	/**
	 * Constructs a new {@code ThermometerFigure} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureThermometer(Point initialLocation, Dimension initialSize) {
		// The thermometer is created and configured by createSubFigure during the base
		// constructor.
		super(initialLocation, initialSize);
	}


	/**
	 * Create Thermometer Figure.
	 * @return Thermometer figure
	 */
	@Override
	protected Figure createSubFigure(){
		// Markers and minor ticks are shown; all four alarm limit markers are hidden.
		thermometerFigure = new ThermometerFigure();

		//set scale
		thermometerFigure.setShowMarkers(true);
		thermometerFigure.setShowMinorTicks(true);

		//disable all settings
		thermometerFigure.setShowHihi(false);
		thermometerFigure.setShowHi(false);
		thermometerFigure.setShowLo(false);
		thermometerFigure.setShowLolo(false);
		return thermometerFigure;
	}


	/**
	 * Returns the thermometer built during construction.
	 */
	@Override
	public Figure getSubFigure() {
		return thermometerFigure;
	}

	/**
	 * update new fill color for this thermometer
	 * @param rgbBackground is new background color of this thermometer
	 */
	@Override
	public void setFigureBackgroundColor(RGB rgbBackground)
	{
		// Sets the fill color rather than the background; the null check covers calls made before
		// createSubFigure has run.
		if(thermometerFigure != null) {
			thermometerFigure.setFillColor(XYGraphMediaFactory.getInstance().getColor(rgbBackground));
		}
	}
}
