/*
 * Computes the maximum and average current between two markers for simulated data. doRun builds
 * timestamps from the service's consumption list, takes the chart's y values, and hands both to
 * the inherited analyzeDataMarker; the base run then shows the accumulated totals in the view.
 * getJob keeps one static instance, cancelling the previous job before creating the next.
 */
package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class AnalyzeDataForMarkerSimJob extends AbstractAnalyzeDataForMarkerJob {

    private static volatile AnalyzeDataForMarkerSimJob instance;

    private AnalyzeDataForMarkerSimJob(ConsCurrentView consCurrentView, double startMarker, double endMarker) {
        super(consCurrentView, startMarker, endMarker);
        // Unlike the E2 job, the sampling rate is fixed at 1 instead of being read from the
        // acquisition settings.
        samplingRate = 1;
    }

    /**
     * Returns the new job without scheduling it, so the caller must schedule it.
     */
    public static AnalyzeDataForMarkerSimJob getJob(ConsCurrentView consCurrentView, double startMarker, double endMarker) {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
        instance = new AnalyzeDataForMarkerSimJob(consCurrentView, startMarker, endMarker);
        return instance;
    }

    @Override
    protected void doRun(IProgressMonitor monitor) {
        // Analyze current data max/avg between 2 markers on SIM mode
        if (monitor.isCanceled()) {
            return;
        }
        double[] xValues = getTimestamps();
        double[] yValues = consCurrentServiceManager.getYValuesOnChart();
        // Empty arrays still reach analyzeDataMarker, but its loop does not run, so dataCount
        // stays 0 and the view clears its texts.
        if (!monitor.isCanceled() && xValues != null && yValues != null) {
            analyzeDataMarker(monitor, yValues, xValues);
        }
    }

    /**
     * Get timestamp list
     * 
     * @return the list of timestamps of the simulated data set
     */
    public double[] getTimestamps() {
        List<IAdmCurrentMonitorService.ICurrentConsumption> simData = consCurrentServiceManager.getCurrentConsumptions();
        // get data
        int numFrame = simData.size();
        if (!simData.isEmpty()) {
            double[] timestamps = new double[numFrame];
            for (int index = 0; index < numFrame; index++) {
                // Turns nanoseconds into GUI units; with a unit factor of 1, 2,500,000 ns becomes
                // 2.5.
                timestamps[index] = simData.get(index).getTime().doubleValue() / (1000d * 1000 * consCurrentView.getValueWhenChangeTimeUnit());
            }
            return timestamps;
        }
        return new double[0];
    }
}
