/*
 * Scrolls a chart's first Y axis with a vertical slider whose top end shows the highest values.
 * One slider unit is a tenth of the currently visible span. updateMaximum rebuilds the slider
 * range from the data maximum and moves the thumb to the axis's current lower bound. It enables
 * the slider only when there is something to scroll, then calls redraw, which turns the slider
 * position back into an axis range.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Slider;
import org.swtchart.Chart;
import org.swtchart.ISeries;
import org.swtchart.ISeriesSet;
import org.swtchart.Range;

public class InvertSlider{
	
	/**
	 * This is the number of slider units per visible axis span.
	 */
	private static final double STICK = 10;
	private Slider sliderChart;
	/**
	 * The default here is also the floor that setMaximum applies.
	 */
	private double maximum = 200000.;
	private int sliderMaxValue;
	private Chart chart;
	private int thumbWidth;
	
	public InvertSlider(Composite composite, Chart chart) {
		this.chart = chart;		
		sliderChart = new Slider(composite, SWT.VERTICAL);
		sliderChart.setLayoutData(new GridData(-1,SWT.FILL,false,true));
		sliderChart.setEnabled(false);
		sliderChart.addListener(SWT.Selection, e -> redraw());
	}
	
	public void redraw() {
		double currentRangeInChartView = getCurrentRangeInChartView();
		// Suppose the visible span is 50000, the maximum 200000 and the thumb width 10, so the
		// slider maximum is 40. Selection 0 gives (40-10)/10*50000 = 150000, so the range is
		// 150000 to 200000. Selection 30 gives 0, so the range is 0 to 50000.
		double startValue = (sliderMaxValue - (sliderChart.getSelection() + thumbWidth))/ STICK * currentRangeInChartView ;
		if(startValue < 0 ) {
			startValue = 0;
		}
		chart.getAxisSet().getYAxis(0).setRange(new Range(startValue,startValue + currentRangeInChartView));
		chart.redraw();
	}
	
	public void setEnabled(boolean enabled) {
		sliderChart.setEnabled(enabled);
	}
	
	public void setMaximum(double maximum) {
		this.maximum = Math.max(maximum, 200000.);
		updateMaximum();
	}
	
	public void updateMaximum() {
		// With a span of 50000 and a maximum of 200000, this is ceil(200000/5000) = 40.
		sliderMaxValue = (int) Math.ceil(maximum/(getCurrentRangeInChartView()/STICK));
		sliderChart.setMaximum(sliderMaxValue);
		double upper = getRangeInYAxis().upper;
		double lower = getRangeInYAxis().lower;
		// The thumb width is read after the new maximum is set and before setSelection uses it.
		thumbWidth = sliderChart.getThumb();
		setSelection(lower);
		// Get all series in chart
		ISeriesSet seriSet = chart.getSeriesSet();
		ISeries series[] = seriSet.getSeries();
		// The slider is disabled when the view starts at zero and already reaches the maximum, or
		// when the chart has no series.
		if((Double.compare(lower, 0) == 0 && maximum <= upper) || series.length == 0) {
			sliderChart.setEnabled(false);
		}else {
			sliderChart.setEnabled(true);
		}
		redraw();
	}
	
	private double getCurrentRangeInChartView() {
		Range rangeInYAxis = getRangeInYAxis();
		return rangeInYAxis.upper - rangeInYAxis.lower;
	}
	
	private Range getRangeInYAxis() {
		return chart.getAxisSet().getYAxis(0).getRange();
	}
	
	public void setSelection(double selection) {
		if(selection <= maximum && selection >= 0) {
			// This is the inverse of redraw: a lower bound of 50000 with the numbers above gives
			// 40-10-10 = 20. Selections below zero or above the maximum are ignored.
			sliderChart.setSelection((int) Math.round(sliderMaxValue - (selection/getCurrentRangeInChartView() * STICK) - thumbWidth));
		}
	}
	
	public double getMaximum() {
		return maximum;
	}
}
