package com.velrator.cdt.debug.realtimemanager.internal;

import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;

/**
 * A real-time task implementation that updates the chart view
 *
 */
public class ChartUpdateRealtimeTask extends AbstractRealtimeTask {
	private static final String TASK_FAMILY_NAME = "ChartsUpdate";

	public ChartUpdateRealtimeTask() {
		// Binds to the chart view singleton at construction; the view's own realtimeUpdateRequired
		// decides whether each run redraws.
		super(RealtimeChartView.getInstance(), TASK_FAMILY_NAME);
	}
}
