package com.velrator.cdt.debug.visualexpression.mvc.figure;

import org.csstudio.swt.widgets.figures.ScaledSliderFigure;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Contains a Slider and its figure elements.</br>
 *
 */
public class VEFigureSlider extends VEFigureBase {
	/** the slider */
	private ScaledSliderFigure sliderFigure;

	/**
	 * Constructs a new {@code SliderFigure} object
	 *
	 * @param initialLocation initial location to draw this figure
	 * @param initialSize the initial size of this figure
	 */
	public VEFigureSlider(Point initialLocation, Dimension initialSize) {
		// The slider is created and configured by createSubFigure during the base constructor.
		super(initialLocation, initialSize);
	}


	/**
	 * Create Slider Figure.
	 * @return Slider figure
	 */
	@Override
	protected Figure createSubFigure(){
		// Markers and minor ticks are shown; all four alarm limit markers are hidden.
		sliderFigure = new ScaledSliderFigure();

		//set scale
		sliderFigure.setShowMarkers(true);
		sliderFigure.setShowMinorTicks(true);

		//disable all settings
		sliderFigure.setShowHihi(false);
		sliderFigure.setShowHi(false);
		sliderFigure.setShowLo(false);
		sliderFigure.setShowLolo(false);
		return sliderFigure;
	}


	@Override
	public Figure getSubFigure() {
		return sliderFigure;
	}

	/**
	 * set the orientation of this slider
	 * @param horizontal true for horizontal, false for vertical
	 */
	public void setHorizontal(boolean horizontal) {
		// The null check covers calls made before createSubFigure has run.
		if(sliderFigure != null)
		{
			sliderFigure.setHorizontal(horizontal);
			repaint();
		}
	}

	/**
	 * update new fill color for this slider
	 * @param rgbBackground is new background color of this slider
	 */
	@Override
	public void setFigureBackgroundColor(RGB rgbBackground)
	{
		// Overrides the base to set the slider's fill color rather than the sub figure's
		// background; the color comes from the shared media factory.
		if(sliderFigure != null)
		{
			sliderFigure.setFillColor(XYGraphMediaFactory.getInstance().getColor(rgbBackground));
		}
	}
}
