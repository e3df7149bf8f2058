package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base for jobs that total current between two markers, then report the average and maximum;
 * subclasses fill the totals in doRun.
 */
public abstract class AbstractAnalyzeDataForMarkerJob extends Job {

    public static final String JOB_NAME = "Analyze Current data between markers";

    protected static final long LIMIT_DATA_COUNT = 996L;

    protected ConsCurrentView consCurrentView;
    protected ConsCurrentServicesManager consCurrentServiceManager;

    /**
     * the analyzed period in nanosecond unit
     */
    protected long startMarker;
    protected long endMarker;

    protected int samplingRate;

    /**
     * the instance used to calculate the maximum current
     */
    protected double maximumCurrent;
    /**
     * sum of all analyzed current values
     */

    protected double totalCurrent;

    /**
     * number of analyzed datas
     */
    protected long dataCount;

    /**
     * Marker positions come in milliseconds and are stored in nanoseconds, so all range checks
     * compare nanosecond values.
     */
    public AbstractAnalyzeDataForMarkerJob(ConsCurrentView consCurrentView, double startMarker, double endMarker) {
        super(JOB_NAME);
        this.consCurrentView = consCurrentView;
        this.consCurrentServiceManager = consCurrentView.getConsCurrentServicesManager();
        this.startMarker = convertMilisecondToNanosecond(startMarker);
        this.endMarker = convertMilisecondToNanosecond(endMarker);
        this.maximumCurrent = 0;
        this.totalCurrent = 0;
        this.dataCount = 0;
    }

    /**
     * Skips analysis while acquisition runs; the view is only updated when the job was not
     * cancelled, so a cancelled run never shows partial totals.
     */
    @Override
    protected IStatus run(final IProgressMonitor monitor) {
        //Do not analyze data for marker while acquiring current data
        if (consCurrentView.isPreparingAndMeasuring()) {
            return Status.CANCEL_STATUS;
        }
        doRun(monitor);
        if (!monitor.isCanceled()) {
            updateViewBaseOnAnalyzedData();
        }
        return Status.OK_STATUS;
    }

    @Override
    public void canceling() {
        if (consCurrentView == null || consCurrentView.getChart() == null || consCurrentView.getChart().getDisplay() == null) {
            return;
        }
        consCurrentView.getChart().getDisplay().asyncExec(() -> {
            consCurrentView.setTxtAverage(""); //$NON-NLS-1$
            consCurrentView.setTxtMaximum(""); //$NON-NLS-1$
        });
    }

    protected abstract void doRun(IProgressMonitor monitor);

    /**
     * update the information to the view
     */
    protected void updateViewBaseOnAnalyzedData() {
        if (consCurrentView == null || consCurrentView.isDisposed()) {
            return;
        }
        // Widget text may only be set on the display thread; the totals are read when the runnable
        // runs, after doRun has finished.
        consCurrentView.getChart().getDisplay().asyncExec(() -> {
            // Zero samples gives blank fields instead of dividing by zero.
            if (dataCount != 0) {
                // Update average value
                consCurrentView.setTxtAverage(totalCurrent / dataCount);
                // Update maximum value
                consCurrentView.setTxtMaximum(maximumCurrent);
            } else {
                consCurrentView.setTxtAverage(""); //$NON-NLS-1$
                consCurrentView.setTxtMaximum(""); //$NON-NLS-1$
            }
        });
    }

    /**
     * Convert the number from millisecond to nanosecond
     *
     * @param millisecondValue
     * @return
     */
    public long convertMilisecondToNanosecond(double millisecondValue) {
        // Rounds up, so a fractional nanosecond never falls before the marker, e.g. 1.0000005 ms
        // becomes 1000001 ns.
        return (long) Math.ceil(millisecondValue * (1000d * 1000));
    }

    /**
     * check the timestamp whether or not in marker range
     *
     * @param timestamp : is time of the sample point
     * @return boolean
     */
    protected boolean isInsideMarkersRange(long timestamp) {
        // Both ends are inclusive.
        if (startMarker <= timestamp && timestamp <= endMarker) {
            return true;
        }
        return false;
    }

    /**
     * update the maximum value
     *
     * @param current current at the point
     */
    protected void updateMaximumValue(double current) {
        if (current > maximumCurrent) {
            maximumCurrent = current;
        }
    }

    /**
     * Each sample i is weighted by the nanoseconds until sample i+1, so dataCount counts
     * nanoseconds and the average is time-weighted. The last sample has no following timestamp and
     * is never counted.
     */
    protected void analyzeDataMarker(IProgressMonitor monitor, double[] yValues, double[] xValues) {
        for (int i = 0; i < yValues.length - 1; i++) {
            // job cancel
            if (monitor.isCanceled()) {
                return;
            }
            long currentTimestamp = consCurrentView.convertToNanosecond(xValues[i]);
            long nextTimestamp = consCurrentView.convertToNanosecond(xValues[i + 1]);
            // in case the marker is located in two point.
            if (currentTimestamp <= startMarker && endMarker <= nextTimestamp) {
                updateMaximumValue(yValues[i]);
                dataCount++;
                totalCurrent += yValues[i];
                break;
            } else if (isInsideMarkersRange(currentTimestamp) && isInsideMarkersRange(nextTimestamp)) {
                // period is in marker range
                updateMaximumValue(yValues[i]);
                // Example: samples at 2000 and 5000 ns with value 3 add 3000 to dataCount and 9000
                // to totalCurrent.
                long sampleNumber = nextTimestamp - currentTimestamp;
                dataCount += sampleNumber;
                totalCurrent += yValues[i] * sampleNumber;
            } else if (!(isInsideMarkersRange(currentTimestamp)) && isInsideMarkersRange(nextTimestamp)) {
                // the start time of period is less than startMarker and the end time is bigger than startMarker.
                updateMaximumValue(yValues[i]);
                // current value from startMarker to endtimestamp
                long sampleNumber = nextTimestamp - startMarker;
                dataCount += sampleNumber;
                totalCurrent += yValues[i] * sampleNumber;
            } else if (isInsideMarkersRange(currentTimestamp) && !(isInsideMarkersRange(nextTimestamp))) {
                // the start time of period is bigger than starMarker and the end time is bigger than endMarker.
                updateMaximumValue(yValues[i]);
                // current value from startimtestamp to endMarker
                long sampleNumber = endMarker - currentTimestamp;
                dataCount += sampleNumber;
                totalCurrent += yValues[i] * sampleNumber;
                // the end time of period is bigger than endMarker, then no analysis anymore.
                break;
            }
        }
    }
}
