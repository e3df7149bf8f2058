package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * E2 variant that asks the service for pre-analyzed totals in blocks of up to 3 ms of timestamps.
 */
public class AnalyzeDataForMarkerE2Job extends AbstractAnalyzeDataForMarkerJob {

    // maximum timestamp range requested at once
    private static final int MAXIMUM_TIMESTAMP_RANGE = 3000000; // 3ms
    private static final int INCREASING_ELEMENT = 1000;

    private static volatile AnalyzeDataForMarkerE2Job instance;

    private AnalyzeDataForMarkerE2Job(ConsCurrentView consCurrentView, double startMarker, double endMarker) {
        super(consCurrentView, startMarker, endMarker);
        samplingRate = CurrentConsumptionModel.getInstance().getAcquisitionSettingModel().getSamplingRate();
    }

    /**
     * Only one instance is kept: a new request cancels the pending job so its results cannot
     * overwrite the newer ones.
     */
    public static AnalyzeDataForMarkerE2Job getJob(ConsCurrentView consCurrentView, double startMarker, double endMarker) {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
        instance = new AnalyzeDataForMarkerE2Job(consCurrentView, startMarker, endMarker);
        return instance;
    }

    @Override
    protected void doRun(IProgressMonitor monitor) {
        // In order to check data in wholly marker region, we need an more element before and after.
        long startTimestamp = startMarker - samplingRate;
        if (startTimestamp < 0) {
            startTimestamp = 0;
        }
        // marker anlysis information
        long limitRange = endMarker + samplingRate;
        long endTimestamp;
        while (startTimestamp <= endMarker) {
            // job cancel
            if (monitor.isCanceled() || startTimestamp < 0) {
                return;
            }
            // Start time would not reach over endtime.
            endTimestamp = startTimestamp + MAXIMUM_TIMESTAMP_RANGE;
            // limitRange is one sampling period after the end marker
            if (endTimestamp > limitRange) {
                endTimestamp = limitRange;
            }
            //get data form E2 for each loop
            IAdmCurrentMonitorService.IAnalyzedCurrentConsumption temporaryData;
            temporaryData = consCurrentServiceManager.getAnalyzedCurrentConsumptionData(new TimestampRange(startTimestamp, endTimestamp));
            //accumulate the data
            if (temporaryData != null) {
                dataCount += temporaryData.getTotalTimespan();
                totalCurrent += temporaryData.getTotalCurrent();
                if (maximumCurrent < temporaryData.getMaximumCurrent()) {
                    maximumCurrent = temporaryData.getMaximumCurrent();
                }
            }
            // The next block starts 1000 ns after the previous end, so the blocks do not overlap.
            // Example: 0..3000000, then 3001000..6001000.
            startTimestamp = endTimestamp + INCREASING_ELEMENT;
        }
    }
}
