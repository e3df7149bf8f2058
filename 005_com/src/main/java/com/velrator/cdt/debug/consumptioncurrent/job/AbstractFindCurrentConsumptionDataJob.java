package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.lines.CursorLine;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointsModel;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.annotation.NonNull;
import org.swtchart.Range;

/**
 * Base for jobs that search the loaded current data for a threshold or monitor-point match in the
 * given direction, then move the chart there.
 */
public abstract class AbstractFindCurrentConsumptionDataJob extends Job {

    public static final String JOB_NAME = "Finding Current Consumption data";

    public enum FindDirection {
        /** Go to next **/
        FIND_NEXT,
        /** Go to previous **/
        FIND_PREVIOUS,
        /** Go to first **/
        FIND_FIRST,
        /** Go to last **/
        FIND_LAST,
    }

    protected FindDirection findDirection;

    protected ConsCurrentView consCurrentView;
    protected ConsCurrentServicesManager consCurrentServiceManager;

    protected FindConditionModel findConditionModel;

    /**
     * To save all timestamp values in GUI unit
     */
    protected double[] timestampValues;
    /**
     * To save all current values
     */
    protected double[] currentValues;
    /**
     * To save found data index
     */
    protected int matchedIndex;
    /**
     * To reach cursor line data
     */
    protected CursorLine cursorLine;
    /**
     * To save cursor position
     */
    protected long cursorPosition;
    /*
     * To save initial threshold value before finding 
     */
    protected int upperThreshold;
    protected int lowerThreshold;
    /**
     * To reach monitor point table view data
     **/
    protected Map<MonitorPointNode, List<Double>> monitorPointMap;
    /**
     * To save monitor point's marker matched position
     */
    protected double matchedTimestamp;
    /**
     * To reach all monitor point data
     **/
    protected MonitorPointsModel monitorPointModel;

    /**
     * To reach current consumption data
     **/
    protected IAdmCurrentMonitorService.ICurrentConsumptionResult data;
    /**
     * The range of time value displayed in View (in nanosecond unit)
     */
    protected long displayedRange;

    /**
    * To save monitor which is responsible of showing the progress view of this job
    */
    protected IProgressMonitor jobExecutorMonitor;

    public AbstractFindCurrentConsumptionDataJob(FindDirection direction, ConsCurrentView consCurrentView) {
        super(JOB_NAME);
        this.findDirection = direction;
        this.consCurrentView = consCurrentView;
        this.consCurrentServiceManager = consCurrentView.getConsCurrentServicesManager();
        this.cursorLine = consCurrentView.getCurrentConsumptionLines().getCursorLine();
        // The cursor line position is taken as milliseconds and held in nanoseconds for
        // comparisons.
        this.cursorPosition = convertMilisecondToNanosecond(cursorLine.getPosition());
        this.findConditionModel = CurrentConsumptionModel.getInstance().getFindConditionModel();
        // The threshold values are read once at creation, so later edits to the find condition do
        // not affect a running job.
        this.lowerThreshold = findConditionModel.getStartThresholdValue();
        this.upperThreshold = findConditionModel.getEndThresholdValue();
        this.jobExecutorMonitor = null;
    }

    /**
     * Find controls are turned off while searching and turned back on afterwards, even when
     * cancelled; the result is only reported when the job was not cancelled.
     */
    protected IStatus run(final IProgressMonitor activeMonitor) {
        jobExecutorMonitor = activeMonitor;
        updateRelatedFindFeature(false /* false to disable related feature */);
        doPreparation();
        doFinding(jobExecutorMonitor);
        if (!jobExecutorMonitor.isCanceled()) {
            doInformResult();
        }
        updateRelatedFindFeature(true /* true to enable related feature */);
        if (consCurrentView == null || consCurrentView.isDisposed()) {
            return Status.OK_STATUS;
        }
        consCurrentView.getChart().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (consCurrentView == null || consCurrentView.isDisposed()) {
                    return; // the view may be disposed before this runnable is executed
                }
                consCurrentView.displayLoadedData();
            }
        });
        return Status.OK_STATUS;
    }

    @Override
    protected void canceling() {
        // Turns the find controls back on right away, so a cancel leaves no disabled buttons.
        updateRelatedFindFeature(true /* true to enable related feature */);
    }

    abstract protected void doPreparation();

    abstract protected void doFinding(IProgressMonitor progressMonitor);

    abstract protected void doInformResult();

    protected void updateRelatedFindFeature(boolean isEnableFindFeature) {
        if (consCurrentView == null || consCurrentView.isDisposed()) {
            return;
        }
        // Checked again inside the runnable, because the view can be disposed before it runs.
        consCurrentView.getChart().getDisplay().asyncExec(() -> {
            if (consCurrentView == null || consCurrentView.isDisposed()) {
                return; // the view may be disposed before this runnable is executed
            }
            // Show or hide all find buttons
            consCurrentView.getCurrentConsumptionToolbar().hideAllFindButtons(!isEnableFindFeature);

            // Register or unregister line label listeners
            CurrentConsumptionLines currentConsumptionLines = consCurrentView.getCurrentConsumptionLines();
            currentConsumptionLines.getCursorLine().registerLineLabelListener(isEnableFindFeature);
            currentConsumptionLines.getThresholdALine().registerLineLabelListener(isEnableFindFeature);
            currentConsumptionLines.getThresholdBLine().registerLineLabelListener(isEnableFindFeature);
        });
    }

    /**
     * Is matched condition
     *
     * @param arrayIndex Array index
     * @return returns true if matched condition or false if not matched
     */
    protected boolean isMatchedCondition(int arrayIndex) {
        boolean isMatched = isMatchedThresholdCondition(currentValues[arrayIndex]);
        // Only when the threshold condition is matched and the type is not "Outside"
        // the "Width duration" condition is checked as well
        if (isMatched //
                && !ICurrentConsumptionSetting.ThresholdType.OUTSIDE.equals(findConditionModel.getThresholdType()) //
                && findConditionModel.isUsingDetectionWidthCondition()) {
            // In the range of "Width duration" type
            isMatched = isMatchedDetectionCondition(arrayIndex);
        }
        return isMatched;
    }

    /**
     * Is matched threshold condition
     *
     * @param currentValue
     * @return returns true if matched condition or false if not matched
     */
    protected boolean isMatchedThresholdCondition(double currentValue) {
        boolean isMatched = false;
        ICurrentConsumptionSetting.ThresholdType thresholdType = findConditionModel.getThresholdType();
        // Check threshold condition
        switch (thresholdType) {
        case INSIDE:
            // lowerThreshold and upperThreshold are both inclusive; UNDER and OVER use only
            // lowerThreshold. An unknown type never matches.
            isMatched = lowerThreshold <= currentValue && currentValue <= upperThreshold;
            break;
        case OUTSIDE:
            isMatched = currentValue <= lowerThreshold || currentValue >= upperThreshold;
            break;
        case UNDER:
            isMatched = currentValue <= lowerThreshold;
            break;
        case OVER:
            isMatched = currentValue >= lowerThreshold;
            break;
        default:
            // something wrong
            break;
        }
        return isMatched;
    }

    abstract protected boolean isMatchedDetectionCondition(int arrayIndex);

    /**
     * Get the right (on time axis) neighbor of a Double value in a set of Double values
     *
     * @param monitorPointPositionSet the set where we look up the neighbor data
     * @param value the value whose neighbor we want to know
     * @return -1 if no value in the set is bigger than or equal to value,
     *          value itself if it is the last one in the set,
     *          in other cases, the neighbor
     */
    protected double getDataInSetFromRight(@NonNull SortedSet<Double> monitorPointPositionSet, double value) {
        double result = -1;
        SortedSet<Double> rightSet = monitorPointPositionSet.tailSet(value);
        if (!rightSet.isEmpty()) {
            // tailSet includes value itself, so an equal first element is skipped and the second
            // one is taken.
            if (Double.compare(rightSet.first(), value) != 0) {
                result = rightSet.first();
            } else {
                Double matchedData = getDataInSetAtPosition(rightSet, 1);
                result = (matchedData == null) ? -1 : matchedData.doubleValue();
            }
            // In case matchedDataPosition is the last value of the set
            if (Double.compare(result, -1) == 0 && Double.compare(rightSet.first(), value) == 0) {
                result = value;
            }
        }
        return result;
    }

    /**
     * Get the left (on time axis) neighbor of a Double value in a set of Double values
     *
     * @param monitorPointPositionSet the set where we look up the neighbor data
     * @param value the value whose neighbor we want to know
     * @return -1 if no value in the set is smaller than value,
     *          in other cases, the neighbor
     */
    protected double getDataInSetFromLeft(@NonNull SortedSet<Double> monitorPointPositionSet, double value) {
        double result = -1;
        // headSet excludes value, so only strictly smaller elements qualify.
        SortedSet<Double> leftSet = monitorPointPositionSet.headSet(value);
        if (!leftSet.isEmpty()) {
            result = leftSet.last();
        }
        return result;
    }

    /**
     * Get the first/second/... value from the list of values
     * @param set
     * @param position the index of value which wants to have (from 0 to n-1)
     * @return
     */
    protected Double getDataInSetAtPosition(@NonNull SortedSet<Double> set, int position) {
        // Returns null when the set has too few elements. Position is zero-based.
        if (set.size() < position + 1) {
            return null;
        }
        Iterator<Double> it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            Double value = it.next();
            if (i == position) {
                return value;
            }
            i++;
        }
        return null;
    }

    /**
     * Update Scroll bar of chart
     * 
     * @param xAxisRange
     */
    protected void updateScrollbar(Range xAxisRange) {
        double axisRange = xAxisRange.upper - xAxisRange.lower;
        double start;
        // Threshold finds start the view at the first loaded timestamp; other finds center the
        // matched timestamp, clamped at 0.
        if (FindConditionModel.FindType.THRESHOLD_TYPE.equals(findConditionModel.getFindType())) {
            start = convertNanosecondToGuiUnit(timestampValues[0]);
        } else {
            start = convertNanosecondToGuiUnit(matchedTimestamp) - axisRange / 2;
            if (start < 0) {
                start = 0;
            }
        }
        consCurrentView.setChartDisplayedRange(new Range(start, start + axisRange));
        consCurrentView.setHorizontalSliderSelectedPosition(convertGuiUnitToMilisecond(start));
    }

    /**
     * To draw current consumption line
     *
     * @param xAxisRange : The new range of state in chart.
     */
    protected void drawCurrentConsumptionLine(Range xAxisRange) {
        IAdmCurrentMonitorService.ITimestampRange timestampRange = new TimestampRange(convertGuiUnitToNanosecond(xAxisRange.lower),
                convertGuiUnitToNanosecond(xAxisRange.upper));
        consCurrentServiceManager.getDataWithoutUpdateChart(timestampRange, consCurrentView.getDivRange());
        consCurrentView.updateChartOfNewData();
    }

    protected void drawMonitorPointLines(Range xAxisRange) {
        monitorPointModel.updateCurrentViewMonitorPointNodes(convertGuiUnitToNanosecond(xAxisRange.lower),
                convertGuiUnitToNanosecond(xAxisRange.upper));
        consCurrentView.updateMonitorPointLines();
    }

    /**
     * Set jumped marker to cursor columns of the Monitor point table View.
     *
     * @param position
     */
    protected void toggleMonitorPointTableView(double position) {
        MonitorPointNode monitorPointNode = getCurrentMonitorPointNode(position);
        if (monitorPointNode != null) {
            consCurrentView.getMonitorPointTableView().clearAllCursorInColumn();
            consCurrentView.getMonitorPointTableView().updateCursorColumn(monitorPointNode, true);
            if (findConditionModel.isSynchronizeSourceView()) {
                CurrentConsumptionUtilities.jumpToSource(monitorPointNode.getMonitorPoint().getMarker());
            }
        }
    }

    /**
     * Gets a monitorPoint nodes from monitorPointMap
     *
     * @param position the monitor position
     * @return the returns monitorPointNode object
     */
    protected MonitorPointNode getCurrentMonitorPointNode(double position) {
        for (Map.Entry<MonitorPointNode, List<Double>> mapEntry : monitorPointMap.entrySet()) {
            List<Double> monitorPointList = mapEntry.getValue();
            if (monitorPointList.contains(position)) {
                return mapEntry.getKey();
            }
        }
        return null;
    }

    /**
     * Convert between GUI unit and nano second
     * @param valueInGuiUnit
     * @return value in nanosecond
     */
    public long convertGuiUnitToNanosecond(double valueInGuiUnit) {
        // getValueWhenChangeTimeUnit scales a GUI-unit value to milliseconds; the result is
        // rounded up to whole nanoseconds.
        return (long) Math.ceil(valueInGuiUnit * (1000d * 1000) * consCurrentView.getValueWhenChangeTimeUnit());
    }

    /**
     * Convert between nano second and GUI unit
     * @param valueInNanoSec
     * @return value in GUI unit
     */
    public double convertNanosecondToGuiUnit(long valueInNanoSec) {
        return valueInNanoSec / (1000d * 1000 * consCurrentView.getValueWhenChangeTimeUnit());
    }

    public double convertNanosecondToGuiUnit(double valueInNanoSec) {
        return valueInNanoSec / (1000d * 1000 * consCurrentView.getValueWhenChangeTimeUnit());
    }

    /**
     * Convert the number from millisecond to nanosecond
     *
     * @param millisecondValue
     * @return nanosec
     */
    public long convertMilisecondToNanosecond(double millisecondValue) {
        return (long) Math.ceil(1000 * 1000 * millisecondValue);
    }

    public double convertNanosecondToMilisecond(double nanosecond) {
        return nanosecond / (1000d * 1000);
    }

    /**
     * Convert between GUI unit and milli second
     * @param valueInGuiUnit
     * @return value in milisecond
     */
    public double convertGuiUnitToMilisecond(double valueInGuiUnit) {
        return convertGuiUnitToNanosecond(valueInGuiUnit) / (1000d * 1000);
    }

    protected double getCurrentConsumptionAtCursor() {
        // Takes the last sample at or before the cursor. Timestamps must be ascending for the
        // early break; returns -1 when the cursor is before all data.
        int index = -1;
        for (int i = 0; i < timestampValues.length; i++) {
            if (convertGuiUnitToNanosecond(timestampValues[i]) <= cursorPosition) {
                index = i;
            } else {
                break;
            }
        }
        if (index != -1) {
            return currentValues[index];
        }
        return -1;
    }

    /**
     * Check Whether or not cursor region is  between the displayed range on Chart
     *
     * @return
     */
    protected boolean isCursorInDisplayedView() {
        Range xAxis = consCurrentView.getRangeInXAxisOfChart();
        // Both bounds are strict, so a cursor exactly on the edge of the chart counts as outside.
        if (convertGuiUnitToNanosecond(xAxis.lower) < cursorPosition && cursorPosition < convertGuiUnitToNanosecond(xAxis.upper)) {
            return true;
        }
        return false;
    }
}
