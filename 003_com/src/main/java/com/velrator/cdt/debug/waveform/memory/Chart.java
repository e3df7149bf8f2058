/*
 * Stands in for the members of the maker's modified chart library that this part calls (its
 * Chart built with the waveform information), written over org.swtchart 0.10: the chart's plot
 * area is a cursor-drawing PlotArea of this package.
 */
package com.velrator.cdt.debug.waveform.memory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeriesSet;

/**
 * A waveform chart: an org.swtchart chart whose plot area also draws the cursor and the player
 * cursor.
 */
public class Chart extends org.swtchart.Chart {

	private final WaveformInformation fWfInformation;

	private final PlotArea fPlotArea;

	public Chart(Composite parent, int style, WaveformInformation wfInformation) {
		super(parent, style);
		fWfInformation = wfInformation;

		// 0.10 builds its own plot area; it gives way to the one that draws the cursors
		super.getPlotArea().dispose();
		fPlotArea = new PlotArea(this, SWT.NONE);
		updateLayout();
	}

	/*
	 * The library's own constructor asks for the plot area and the series set before fPlotArea
	 * is set, and gets its own.
	 */
	@Override
	public Composite getPlotArea() {
		return (fPlotArea != null) ? fPlotArea : super.getPlotArea();
	}

	@Override
	public ISeriesSet getSeriesSet() {
		return (fPlotArea != null) ? fPlotArea.getSeriesSet() : super.getSeriesSet();
	}

	@Override
	public void dispose() {
		// disposing a child does not release its series, so the plot area is disposed directly
		fPlotArea.dispose();
		super.dispose();
	}
}
