/*
 * Searches recorded current-consumption data in the chosen direction and moves the chart cursor to
 * the hit. A hit is either a sample that meets a threshold condition, optionally also starting a
 * pulse of a required width, or a timestamp of a selected monitor point. doPreparation must run
 * before doFinding: it reads the data span, window width and sampling rate, then builds either the
 * first frame or a sorted set of monitor-point timestamps. doFinding then walks frames of
 * displayedRange width through startTimestamp and endTimestamp until a match is found. Each frame
 * is fetched from the service or, in some cases, copied from the chart into timestampValues and
 * currentValues. doInformResult posts DoInformFindResultJob to the UI thread, which reads
 * matchedIndex or matchedTimestamp to scroll, redraw and place the cursor.
 */
package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.adm.currentconsumption.CurrentConsumptionResult;
import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumptionResult;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITimestampRange;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel.FindType;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.swtchart.Range;

/**
 * This class is for finding current consumption data for E2
 *
 */
public class FindCurrentConsumptionDataE2Job extends AbstractFindCurrentConsumptionDataJob {

    /**
     * The job most recently returned by getJob, and the only field getJob writes. It is volatile
     * so a new value is seen by other threads that read it.
     */
    protected static volatile FindCurrentConsumptionDataE2Job instance;

    /**
     * Start of the frame being searched, in nanoseconds. Frames are treated as inclusive: the next
     * right frame starts at endTimestamp + 1 and the next left frame ends at startTimestamp - 1,
     * so neighbouring frames never share a timestamp.
     */
    protected long startTimestamp;

    protected long endTimestamp;

    /**
     * Full span of the recorded data. Every frame and every look-ahead range is clamped to its
     * start and end.
     */
    protected ITimestampRange totalRange;

    /**
     * Multiplier that turns the detection widths of the find condition into timestamp units before
     * they are compared with measured pulse widths.
     */
    protected long samplingRate;

    /**
     * Timestamps of the selected monitor points, stored as doubles in ascending order. Two points
     * hit at the same instant give one entry.
     */
    protected SortedSet<Double> monitorPointPositionSet;

    /**
     * Bound tested in validateArrayIndex. doPreparation seeds it with -1 for forward searches and
     * one past the data end for backward ones. calculateDetectionWidth then overwrites it with the
     * last matching sample of each pulse it measures.
     */
    protected long lastValidTimestamp;

    /**
     * Set by initializeFrame for the first frame and cleared by calculateNextFrame once the search
     * moves past that frame.
     */
    protected boolean isFirstFindingFrame;

    /**
     * Stops the frame loops when true. It is set when the cursor already lies beyond the data edge
     * in the search direction, or when calculateNextFrame reports that no frame is left.
     */
    protected boolean isExceedLastFrame;

    /**
     * Lowest and highest current of the frame last fetched. The INSIDE pre-check uses them to skip
     * frames whose current range cannot reach the thresholds.
     */
    protected long minCurrentInFrame;

    protected long maxCurrentInFrame;

    /**
     * Private, so instances are only created through getJob.
     */
    private FindCurrentConsumptionDataE2Job(FindDirection findDirection,
            ConsCurrentView consCurrentView) {
        super(findDirection, consCurrentView);
    }

    public static FindCurrentConsumptionDataE2Job getJob(FindDirection findDirection,
            ConsCurrentView consCurrentView) {
        // Any earlier job is cancelled and dropped before the new one is built. A new search
        // therefore replaces one that is still running instead of running alongside it.
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
        instance = new FindCurrentConsumptionDataE2Job(findDirection, consCurrentView);
        return instance;
    }

    /**
     * Resets the match state and fills the fields doFinding depends on, so it has to run before
     * doFinding.
     */
    @Override
    protected void doPreparation() {
        totalRange = consCurrentServiceManager.getMaximumTimeStampRange();
        displayedRange = consCurrentView.getChartDisplayedRange();
        monitorPointModel = CurrentConsumptionModel.getInstance().getMonitorPointsModel();
        samplingRate = CurrentConsumptionModel.getInstance()
                .getAcquisitionSettingModel().getSamplingRate();

        matchedIndex = -1;
        isExceedLastFrame = false;

        // FIND_LAST and FIND_PREVIOUS, the directions not tested here, start the bound one past
        // the data end. That way timestampValues[i] < lastValidTimestamp holds for every sample
        // until calculateDetectionWidth lowers it. Forward searches start at -1.
        if (!FindDirection.FIND_FIRST.equals(findDirection)
                && !FindDirection.FIND_NEXT.equals(findDirection)) {
            lastValidTimestamp = totalRange.getEndTimestamp() + 1;
        } else {
            lastValidTimestamp = -1;
        }

        // A threshold search walks frames of data, while a monitor-point search only needs the set
        // of timestamps.
        if (FindType.THRESHOLD_TYPE.equals(findConditionModel.getFindType())) {
            initializeFrame();
        } else {
            initializeMonitorPointList();
        }
    }

    /**
     * Initialize the start frame for finding
     */
    protected void initializeFrame() {
        // FIND_FIRST starts at the data start with a frame one window wide, or covers all data if
        // the window is wider. Example: data 0..1000 with displayedRange 300 gives 0..300; with
        // displayedRange 2000 it gives 0..1000.
        if (FindDirection.FIND_FIRST.equals(findDirection)) {
            startTimestamp = totalRange.getStartTimestamp();
            if (displayedRange <= totalRange.getEndTimestamp()
                    - totalRange.getStartTimestamp()) {
                endTimestamp = startTimestamp + displayedRange;
            } else {
                endTimestamp = totalRange.getEndTimestamp();
            }
        } else if (FindDirection.FIND_LAST.equals(findDirection)) {
            // FIND_LAST mirrors FIND_FIRST from the data end. For data 0..1000 and displayedRange
            // 300 the first frame is 700..1000.
            endTimestamp = totalRange.getEndTimestamp();
            if (displayedRange <= totalRange.getEndTimestamp()
                    - totalRange.getStartTimestamp()) {
                startTimestamp = endTimestamp - displayedRange;
            } else {
                startTimestamp = totalRange.getStartTimestamp();
            }
        } else if (FindDirection.FIND_NEXT.equals(findDirection)) {
            initializeFrameFindingNext();
        } else if (FindDirection.FIND_PREVIOUS.equals(findDirection)) {
            initializeFrameFindingPrevious();
        }
        isFirstFindingFrame = true;
    }

    /**
     * Initialize the start frame for finding the next
     */
    protected void initializeFrameFindingNext() {
        // When the cursor is on screen, the first frame runs from just after the cursor to the
        // right edge of the visible axis, converted to nanoseconds. Otherwise the frame is one
        // window wide from cursorPosition + 1 and clamped to the data end.
        if (isCursorInDisplayedView()) {
            startTimestamp = cursorPosition + 1;
            Range xAxis = consCurrentView.getRangeInXAxisOfChart();
            endTimestamp = convertGuiUnitToNanosecond(xAxis.upper);
        } else {
            startTimestamp = cursorPosition + 1;
            if (startTimestamp > totalRange.getEndTimestamp()) {
                // The cursor is at or past the data end, so endTimestamp is left unchanged and the
                // search loop does not run.
                isExceedLastFrame = true;
            } else {
                endTimestamp = startTimestamp + displayedRange;
                if (endTimestamp > totalRange.getEndTimestamp()) {
                    endTimestamp = totalRange.getEndTimestamp();
                }
            }
        }
    }

    /**
     * Initialize the start frame for finding the previous
     */
    protected void initializeFrameFindingPrevious() {
        // Mirror of initializeFrameFindingNext. A visible cursor gives a frame from the left edge
        // of the axis to cursorPosition - 1. Otherwise the frame is one window ending just before
        // the cursor, clamped to the data start.
        if (isCursorInDisplayedView()) {
            Range xAxis = consCurrentView.getRangeInXAxisOfChart();
            startTimestamp = convertGuiUnitToNanosecond(xAxis.lower);
            endTimestamp = cursorPosition - 1;
        } else {
            endTimestamp = cursorPosition - 1;
            if (endTimestamp < totalRange.getStartTimestamp()) {
                // The cursor is at or before the data start, so nothing lies to its left and the
                // loop does not run.
                isExceedLastFrame = true;
            } else {
                startTimestamp = endTimestamp - displayedRange;
                if (startTimestamp < totalRange.getStartTimestamp()) {
                    startTimestamp = totalRange.getStartTimestamp();
                }
            }
        }
    }

    /**
     * Initialize the timestamp list for finding
     */
    protected void initializeMonitorPointList() {
        // A new set and map are built on every call, so results from an earlier search never leak
        // into this one.
        String selectedMonitorPoint = findConditionModel.getSelectedMonitorPoint();
        monitorPointPositionSet = new TreeSet<Double>();
        monitorPointMap = new HashMap<MonitorPointNode, List<Double>>();

        // The "all monitor points" entry is compared ignoring case. Every node adds its timestamps
        // to the shared set and to its own list in the map.
        if (LocalMessage.allMonitorPoints.equalsIgnoreCase(selectedMonitorPoint)) {
            List<MonitorPointNode> monitorPointNodes = monitorPointModel.getMonitorPointNodes();

            for (MonitorPointNode monitorPointNode : monitorPointNodes) {
                List<Long> timestamps = monitorPointNode.getTimeStamps();
                List<Double> positions = new ArrayList<Double>();
                for (Long timestamp : timestamps) {
                    monitorPointPositionSet.add(timestamp.doubleValue());
                    positions.add(timestamp.doubleValue());
                }
                monitorPointMap.put(monitorPointNode, positions);
            }
        } else {
            // Otherwise the selection text is reduced to a file-name and line-number key for the
            // lookup. If no node matches, the set stays empty and doFindingOnMonitorPoint finds
            // nothing.
            MonitorPointNode monitorPoint = monitorPointModel
                    .getMonitorPointNode(CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(selectedMonitorPoint));
            if (monitorPoint != null) {
                List<Long> timestamps = monitorPoint.getTimeStamps();
                List<Double> positions = new ArrayList<Double>();
                for (Long timestamp : timestamps) {
                    monitorPointPositionSet.add(timestamp.doubleValue());
                    positions.add(timestamp.doubleValue());
                }
                monitorPointMap.put(monitorPoint, positions);
            }
        }
    }

    @Override
    protected void doFinding(IProgressMonitor monitor) {
        // The detection-width search is used only when that condition is switched on and the
        // threshold type is not OUTSIDE. OUTSIDE always uses the plain per-sample match.
        // DoInformFindResultJob repeats this test to choose the cursor position.
        if (FindType.THRESHOLD_TYPE.equals(findConditionModel.getFindType())) {
            if (findConditionModel.isUsingDetectionWidthCondition()
                    && !ThresholdType.OUTSIDE.equals(findConditionModel.getThresholdType())) {
                doFindingOnDataApplyDetectionWidth(monitor);
            } else {
                doFindingOnData(monitor);
            }
        } else {
            doFindingOnMonitorPoint(monitor);
        }
    }

    /**
     * Do the finding on data
     * @param monitor
     */
    protected void doFindingOnData(IProgressMonitor monitor) {
        // Each pass fetches one frame, tries to match it, and otherwise steps to the next frame
        // until a match is found, the frames run out, or the search is cancelled.
        matchedIndex = -1;
        while (!isExceedLastFrame) {
            // On cancel, matchedIndex is reset so doInformResult reports nothing.
            if (monitor.isCanceled()) {
                matchedIndex = -1;
                return;
            }
            getDataToFind(startTimestamp, endTimestamp);
            // Null arrays mean the service returned no data for this frame. The frame then counts
            // as unmatched and the loop moves on.
            if (timestampValues != null && currentValues != null) {
                if (ThresholdType.INSIDE.equals(findConditionModel.getThresholdType())) {
                    // The frame is skipped when both thresholds lie below its minimum or both lie
                    // above its maximum; && binds tighter than ||. Example: thresholds 10 and 20
                    // with a frame minimum of 30 skip the frame without fetching it again.
                    boolean isNotOverlapped = (findConditionModel.getStartThresholdValue() < minCurrentInFrame)
                            && (findConditionModel.getEndThresholdValue() < minCurrentInFrame)
                            || (findConditionModel.getStartThresholdValue() > maxCurrentInFrame
                            && findConditionModel.getEndThresholdValue() > maxCurrentInFrame);
                    if (!isNotOverlapped) {
                        // The frame is fetched again with divRange 1, and the match runs on that
                        // result rather than on the one fetched with the view's divRange.
                        getDataToFind(startTimestamp, endTimestamp, 1);
                        matchedIndex = getMatchedIndex();
                    }
                } else {
                    // Other threshold types match directly on the arrays from the first fetch.
                    matchedIndex = getMatchedIndex();
                }
            }
            // With no match the frame moves one step. A break leaves matchedIndex pointing into
            // the current arrays, which DoInformFindResultJob later reads.
            if (matchedIndex < 0) {
                boolean canContinue = calculateNextFrame();
                if (canContinue == false) {
                    isExceedLastFrame = true;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Do the finding on data apply detection width
     * @param monitor
     */
    protected void doFindingOnDataApplyDetectionWidth(IProgressMonitor monitor) {
        // Same frame walk, cancel handling and INSIDE pre-check as doFindingOnData. Only the
        // per-frame match differs: getMatchedIndexApplyDetectionWidth also requires the hit to be
        // the first sample of a pulse.
        matchedIndex = -1;
        while (!isExceedLastFrame) {
            if (monitor.isCanceled()) {
                matchedIndex = -1;
                return;
            }
            getDataToFind(startTimestamp, endTimestamp);
            if (timestampValues != null && currentValues != null) {
                if (ThresholdType.INSIDE.equals(findConditionModel.getThresholdType())) {
                    boolean isNotOverlapped = (findConditionModel.getStartThresholdValue() < minCurrentInFrame)
                            && (findConditionModel.getEndThresholdValue() < minCurrentInFrame)
                            || (findConditionModel.getStartThresholdValue() > maxCurrentInFrame
                            && findConditionModel.getEndThresholdValue() > maxCurrentInFrame);
                    if (!isNotOverlapped) {
                        getDataToFind(startTimestamp, endTimestamp, 1);
                        matchedIndex = getMatchedIndexApplyDetectionWidth();
                    }
                } else {
                    matchedIndex = getMatchedIndexApplyDetectionWidth();
                }
            }
            if (matchedIndex < 0) {
                boolean canContinue = calculateNextFrame();
                if (canContinue == false) {
                    isExceedLastFrame = true;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Get data of frame for finding
     * @param startTimestamp
     * @param endTimestamp
     */
    protected void getDataToFind(long startTimestamp, long endTimestamp) {
        // FIND_FIRST and FIND_LAST always fetch from the service. FIND_NEXT and FIND_PREVIOUS
        // reuse the values already on the chart only when the whole frame lies inside the visible
        // axis and the cursor is visible.
        if (FindDirection.FIND_FIRST.equals(findDirection)
                || FindDirection.FIND_LAST.equals(findDirection)) {
            getDataToFindInOtherView(startTimestamp, endTimestamp);
        } else {
            Range xRange = consCurrentView.getRangeInXAxisOfChart();
            if ((convertGuiUnitToNanosecond(xRange.lower) <= startTimestamp)
                    && (endTimestamp <= convertGuiUnitToNanosecond(xRange.upper))
                    && isCursorInDisplayedView()) {
                getDataToFindInCurrentView();
            } else {
                getDataToFindInOtherView(startTimestamp, endTimestamp);
            }
        }
    }

    /**
     * Get data of frame for finding, with specified divRange
     * @param startTimestamp
     * @param endTimestamp
     * @param divRange
     */
    protected void getDataToFind(long startTimestamp, long endTimestamp, int divRange) {
        // This overload always fetches from the service with the given divRange and never reads
        // values from the chart.
        getDataToFindInOtherView(startTimestamp, endTimestamp, divRange);
    }

    /**
     * Get data of frame for finding in current view
     */
    protected void getDataToFindInCurrentView() {
        // Chart x values are milliseconds and are converted to nanoseconds before comparison with
        // cursorPosition. FIND_NEXT keeps only samples after the cursor. Example: converted
        // timestamps 1e6, 2e6, 3e6 with the cursor at 2e6 give index 2, so one sample is copied.
        double[] timestamp = consCurrentServiceManager.getXValuesOnChart();
        double[] current = consCurrentServiceManager.getYValuesOnChart();
        if (FindDirection.FIND_NEXT.equals(findDirection)) {
            int index = 0;
            while (index < timestamp.length
                    && convertMilisecondToNanosecond(timestamp[index]) <= cursorPosition) {
                index++;
            }
            currentValues = new double[timestamp.length - index];
            timestampValues = new double[timestamp.length - index];
            int j = 0;
            for (int i = index; i < timestamp.length; i++) {
                currentValues[j] = current[i];
                timestampValues[j] = convertMilisecondToNanosecond(timestamp[i]);
                // Each copied current widens maxCurrentInFrame or minCurrentInFrame, truncated to
                // long, starting from the values those fields already hold. Because of the
                // else-if, a sample is compared with the minimum only when it does not exceed the
                // maximum.
                if (current[i] > maxCurrentInFrame) {
                    maxCurrentInFrame = ((Double) current[i]).longValue();
                } else if (current[i] < minCurrentInFrame) {
                    minCurrentInFrame = ((Double) current[i]).longValue();
                }
                j++;
            }
        } else if (FindDirection.FIND_PREVIOUS.equals(findDirection)) {
            // FIND_PREVIOUS keeps only the samples strictly before the cursor, scanning back from
            // the end to find the last index to keep.
            int index = timestamp.length - 1;
            while (index >= 0
                    && convertMilisecondToNanosecond(timestamp[index]) >= cursorPosition) {
                index--;
            }
            currentValues = new double[index + 1];
            timestampValues = new double[index + 1];
            int j = 0;
            for (int i = 0; i <= index; i++) {
                currentValues[j] = current[i];
                timestampValues[j] = convertMilisecondToNanosecond(timestamp[i]);
                if (current[i] > maxCurrentInFrame) {
                    maxCurrentInFrame = ((Double) current[i]).longValue();
                } else if (current[i] < minCurrentInFrame) {
                    minCurrentInFrame = ((Double) current[i]).longValue();
                }
                j++;
            }
        }
    }

    /**
     * Get data of frame for finding in other view, with specified divRange
     * @param startTimestamp
     * @param endTimestamp
     * @param divRange
     */
    protected void getDataToFindInOtherView(long startTimestamp, long endTimestamp, int divRange) {
        data = consCurrentServiceManager.getCurrentConsumptionResult(
                new TimestampRange(startTimestamp, endTimestamp), divRange);

        // A null or empty result clears both arrays for the caller's null check. minCurrentInFrame
        // and maxCurrentInFrame keep their earlier values in that case.
        if (data == null || data.getCurrents().isEmpty()) {
            timestampValues = null;
            currentValues = null;
        } else {
            List<Long> currents = data.getCurrents();
            List<Long> timestamps = data.getTimestamps();

            // Leading samples earlier than startTimestamp are removed from both lists together, so
            // index 0 is the first sample at or after the frame start. validateArrayIndex and
            // isNextDataMatchedCondition depend on this when checking whether a pulse began before
            // the frame.
            boolean isFinishDelete = false;
            while (!isFinishDelete && !timestamps.isEmpty()) {
                if (timestamps.get(0) < startTimestamp) {
                    timestamps.remove(0);
                    currents.remove(0);
                } else {
                    isFinishDelete = true;
                }
            }
            // The result is rebuilt around the trimmed lists, but the maximum and minimum are
            // taken from the service result and not recomputed after trimming.
            data = new CurrentConsumptionResult(timestamps, currents,
                    data.getMaximumCurrent(), data.getMinimumCurrent());
            timestampValues = getTimestampArray(data);
            currentValues = getCurrentArray(data);
            minCurrentInFrame = data.getMinimumCurrent();
            maxCurrentInFrame = data.getMaximumCurrent();
        }
    }

    /**
     * Get data of frame for finding in other view
     */
    protected void getDataToFindInOtherView(long startTimestamp, long endTimestamp) {
        // Fetches at the divRange the view currently uses.
        getDataToFindInOtherView(startTimestamp, endTimestamp, consCurrentView.getDivRange());
    }

    /**
     * Get the timestamp array of result
     */
    protected double[] getTimestampArray(ICurrentConsumptionResult data) {
        // Each Long timestamp is widened to double, and the values stay in nanoseconds.
        List<Long> timestamps = data.getTimestamps();
        int size = timestamps.size();
        double[] x = new double[size];
        for (int i = 0; i < size; i++) {
            x[i] = timestamps.get(i);
        }
        return x;
    }

    /**
     * Get the current array of result
     * @param data
     * @return
     */
    protected double[] getCurrentArray(ICurrentConsumptionResult data) {
        // A null current becomes -1, so the array stays index-aligned with the timestamp array.
        List<Long> currents = data.getCurrents();

        int size = currents.size();
        double[] y = new double[size];
        for (int i = 0; i < size; i++) {
            Long currentValue = currents.get(i);
            if (currentValue != null) {
                y[i] = currentValue;
            } else {
                y[i] = -1;
            }
        }
        return y;
    }

    /**
     * Get the matched index in current frame
     * @return matchedIndex the index matched the condition
     */
    protected int getMatchedIndex() {
        // Forward searches return the lowest matching index and backward searches the highest. The
        // result is -1 when nothing in the frame matches, including for an empty frame.
        int foundIndex = -1;
        int dataSize = currentValues.length;

        if (FindDirection.FIND_NEXT.equals(findDirection)
                || FindDirection.FIND_FIRST.equals(findDirection)) {
            for (int i = 0; i < dataSize; i++) {
                if (isMatchedCondition(i)) {
                    foundIndex = i;
                    return foundIndex;
                }
            }
        } else {
            for (int i = dataSize - 1; i >= 0; i--) {
                if (isMatchedCondition(i)) {
                    foundIndex = i;
                    return foundIndex;
                }
            }
        }
        return foundIndex;
    }

    /**
     * Get the matched index in current frame apply detection width
     * @return matchedIndex the index matched the condition
     */
    protected int getMatchedIndexApplyDetectionWidth() {
        // FIND_FIRST and FIND_NEXT scan upward; every other direction scans downward.
        if (FindDirection.FIND_NEXT.equals(findDirection)
                || FindDirection.FIND_FIRST.equals(findDirection)) {
            return getMatchedIndexApplyDetectionWidthIncreasingly();
        } else {
            return getMatchedIndexApplyDetectionWidthDecreasingly();
        }
    }

    /**
     * Get the matched index in current frame apply detection width with uprising direction
     * @return matchedIndex the index matched the condition
     */
    protected int getMatchedIndexApplyDetectionWidthIncreasingly() {
        // Returns the first index that validateArrayIndex accepts. When none is accepted, the last
        // value returned, -1, is kept; an empty frame also yields -1.
        int foundIndex = -1;
        int dataSize = currentValues.length;
        for (int i = 0; i < dataSize; i++) {
            foundIndex = validateArrayIndex(i, true);
            if (foundIndex < 0) {
                continue;
            } else {
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Get the matched index in current frame apply detection width with downsizing direction
     * @return matchedIndex the index matched the condition
     */
    protected int getMatchedIndexApplyDetectionWidthDecreasingly() {
        // Same as the increasing scan but from the highest index down, so the hit nearest the end
        // of the frame wins.
        int foundIndex = -1;
        int dataSize = currentValues.length;
        for (int i = dataSize - 1; i >= 0; i--) {
            foundIndex = validateArrayIndex(i, false);
            if (foundIndex < 0) {
                continue;
            } else {
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Validate the value of array in current timestampValues and currentValues
     * @param targetIndex current index
     * @param isIncreasingFinding direction of finding
     * @return -1 or the targetIndex
     */
    protected int validateArrayIndex(int targetIndex, boolean isIncreasingFinding) {
        // Accepts an index only if it starts a run of matching samples. For an index above 0, the
        // previous sample in the frame must fail the threshold and the timestamp must be below
        // lastValidTimestamp. At index 0 the previous sample lies before the frame, so
        // isNextDataMatchedCondition fetches it; if it matched, the pulse began earlier and index
        // 0 is rejected.
        int foundIndex = -1;
        if (isMatchedCondition(targetIndex) && targetIndex > 0) {
            if ((timestampValues[targetIndex] < lastValidTimestamp)
                    && !isMatchedThresholdCondition(currentValues[targetIndex - 1])) {
                foundIndex = targetIndex;
            }
        } else if (isMatchedCondition(targetIndex) && targetIndex == 0) {
            foundIndex = isNextDataMatchedCondition() ? (-1) : targetIndex;
        }
        // Backward searches also reject the pulse the cursor sits in, so FIND_PREVIOUS moves to an
        // earlier pulse. Example: a pulse from 500 to 800 with the cursor at 600 is rejected.
        if (!isIncreasingFinding) {
            if (isCursorInsideMatchedPulse(targetIndex)) {
                foundIndex = -1;
            }
        }

        return foundIndex;
    }

    /**
     * <p>Check if the cursor position is inside the matched pulse
     * starting at timestampValues[targetIndex]</p>
     * @param targetIndex
     * @return true: if the cursor position is inside the matched pulse
     * <br>
     * false: otherwise
     */
    protected boolean isCursorInsideMatchedPulse(int targetIndex) {
        // FIND_FIRST and FIND_LAST do not start from the cursor, so the cursor never counts as
        // being inside a pulse for them.
        if (FindDirection.FIND_FIRST.equals(findDirection)
                || FindDirection.FIND_LAST.equals(findDirection)) {
            return false;
        }
        if ((timestampValues[targetIndex] <= cursorPosition)
                && (cursorPosition <= getEndTimestampMatchedPulse(targetIndex))) {
            return true;
        }

        return false;
    }

    /**
     * Get the last position of a matched pulse
     * @param currentIndex
     * @return end position of the matched pulse
     */
    protected double getEndTimestampMatchedPulse(int currentIndex) {
        // Walks forward while samples meet the threshold, continuing into later frames fetched at
        // divRange 1 just after lastPosition. lastPosition is set before the test, so the result
        // is the first failing sample or the last sample seen when data ends. Example: timestamps
        // 100..400 matching through 300 give 400.
        double[] currents = currentValues;
        double[] timestamps = timestampValues;
        double lastPosition = timestampValues[currentIndex];
        int startIndex = currentIndex + 1;
        ITimestampRange nextFrame;
        ICurrentConsumptionResult data;
        boolean isFinished = false;
        while (!isFinished) {
            for (int index = startIndex; index < currents.length; index++) {
                lastPosition = timestamps[index];
                if (!isMatchedThresholdCondition(currents[index])) {
                    isFinished = true;
                    break;
                }
            }
            if (!isFinished) {
                startIndex = 0;
                nextFrame = getNextFrameFindingOnRightSide((long) lastPosition);
                if (nextFrame != null) {
                    data = consCurrentServiceManager.getCurrentConsumptionResult(nextFrame, 1);
                    currents = (data != null) ? getCurrentArray(data) : new double[0];
                    timestamps = (data != null) ? getTimestampArray(data) : new double[0];
                } else {
                    isFinished = true;
                }
                // An empty next frame, or no frame left before the data end, ends the walk at the
                // last position reached.
                if (currents.length == 0) {
                    isFinished = true;
                }
            }
        }
        return lastPosition;
    }

    /**
     * Check whether the last data before the start of the current frame
     * matches the threshold condition
     * @return boolean
     * <br> <b>true</b> if that data matches
     * <br> <b>false</b> otherwise
     */
    protected boolean isNextDataMatchedCondition() {
        // Checks the window one displayedRange wide that ends just before the frame start, clamped
        // to the data start and fetched at divRange 1. Returns false when the frame already starts
        // at the data start, the fetch gives null, or no sample lies before timestampValues[0].
        long nextEndTimestamp = startTimestamp - 1;
        if (nextEndTimestamp < totalRange.getStartTimestamp()) {
            return false;
        } else {
            long nextStartTimestamp = nextEndTimestamp - displayedRange;
            if (nextStartTimestamp < totalRange.getStartTimestamp()) {
                nextStartTimestamp = totalRange.getStartTimestamp();
            }

            ICurrentConsumptionResult data = consCurrentServiceManager
                    .getCurrentConsumptionResult(new TimestampRange(nextStartTimestamp,
                            nextEndTimestamp), 1);
            if (data == null) {
                return false;
            }

            boolean isMatched = false;
            List<Long> timestamp = data.getTimestamps();
            List<Long> current = data.getCurrents();
            int index = timestamp.size() - 1;
            while (index >= 0) {
                // Scanning from the end, the first sample earlier than the frame is its immediate
                // predecessor. Only that sample decides the result, so the loop stops there.
                if (timestamp.get(index) < timestampValues[0]) {
                    if (isMatchedThresholdCondition(current.get(index))) {
                        isMatched = true;
                    }
                    break;
                }
                index--;
            }

            return isMatched;
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.consumptioncurrent.job.AbstractFindCurrentConsumptionDataJob#isMatchedDetectionCondition(int)
     */
    @Override
    protected boolean isMatchedDetectionCondition(int arrayIndex) {
        // Compares the measured pulse width with the configured widths scaled by samplingRate.
        // Example: start 5, end 10 and samplingRate 1000 make OVER match widths of 5000 or more,
        // and INSIDE match 5000..10000 inclusive. Any other detection type never matches.
        boolean isMatched = false;
        long detectionWidth = calculateDetectionWidth(arrayIndex);
        DetectionType detectionType = findConditionModel.getDetectionType();

        switch (detectionType) {
        case OVER:
            isMatched = (detectionWidth >= findConditionModel.getStartDetectionWidth()
                    * samplingRate);
            break;
        case INSIDE:
            isMatched = (findConditionModel.getStartDetectionWidth() * samplingRate
            <= detectionWidth)
            && (detectionWidth <= findConditionModel.getEndDetectionWidth() * samplingRate);
            break;
        default:
            break;
        }
        return isMatched;
    }

    /**
     * Calculate the width of detectionning
     * @param currentIndex
     * @return a long value as detection width
     */
    protected long calculateDetectionWidth(int currentIndex) {
        // Measures from the sample at currentIndex to the last consecutive sample that meets the
        // threshold, following into later frames at divRange 1. Example: timestamps 100, 200, 300,
        // 400 matching through 300 give a width of 200. A lone matching sample gives a width of 0.
        double[] currents = currentValues;
        double[] timestamps = timestampValues;
        double currentPosition = timestampValues[currentIndex];
        double lastPosition = timestampValues[currentIndex];
        int startIndex = currentIndex + 1;
        ITimestampRange nextFrame;
        ICurrentConsumptionResult data;
        boolean isFinished = false;
        while (!isFinished) {
            // On cancel the loop stops early, and the width measured so far is returned and
            // stored.
            if (jobExecutorMonitor != null && jobExecutorMonitor.isCanceled()) {
                break;
            }
            for (int index = startIndex; index < currents.length; index++) {
                if (!isMatchedThresholdCondition(currents[index])) {
                    isFinished = true;
                    break;
                }
                lastPosition = timestamps[index];
            }
            if (!isFinished) {
                startIndex = 0;
                nextFrame = getNextFrameFindingOnRightSide((long) lastPosition);
                if (nextFrame != null) {
                    data = consCurrentServiceManager.getCurrentConsumptionResult(nextFrame, 1);
                    currents = (data != null) ? getCurrentArray(data) : new double[0];
                    timestamps = (data != null) ? getTimestampArray(data) : new double[0];
                } else {
                    isFinished = true;
                }
                if (currents.length == 0) {
                    isFinished = true;
                }
            }
        }
        // Side effect: the end of this pulse becomes the bound that validateArrayIndex compares
        // timestamps against.
        lastValidTimestamp = (long) lastPosition;
        return Math.abs((long) (lastPosition - currentPosition));
    }

    /**
     * Get the next frame for finding on the right side
     * @param lastPosition
     * @return the range of next frame or null if the next frame does not exist
     */
    protected ITimestampRange getNextFrameFindingOnRightSide(long lastPosition) {
        // Builds the window just after lastPosition, one displayedRange wide and clamped to the
        // data end. Example: with the data end at 1000 and a window of 300, 500 gives 501..801,
        // 900 gives 901..1000, and 1000 gives null.
        long startTimes, endTimes;
        startTimes = lastPosition + 1;
        if (startTimes > totalRange.getEndTimestamp()) {
            return null;
        }
        endTimes = startTimes + displayedRange;
        if (endTimes > totalRange.getEndTimestamp()) {
            endTimes = totalRange.getEndTimestamp();
        }
        return new TimestampRange(startTimes, endTimes);
    }

    /**
     * Calculate the next frame in order to do finding
     * @return boolean value
     * <br> <b>false</b> if the next frame does not exist
     * <br> <b>true</b> otherwise
     */
    protected boolean calculateNextFrame() {
        // Forward directions move right and the others move left. The boolean is inverted so true
        // means another frame exists.
        boolean isLastFrame;
        if (FindDirection.FIND_FIRST.equals(findDirection)
                || FindDirection.FIND_NEXT.equals(findDirection)) {
            isLastFrame = calculateNextRightFrame();
        } else {
            isLastFrame = calculateNextLeftFrame();
        }
        isFirstFindingFrame = false;
        return !isLastFrame;
    }

    /**
     * Calculate the next right frame in order to do finding
     * @return true if the next frame does not exist
     * <br> false if the next frame does exist
     */
    protected boolean calculateNextRightFrame() {
        // Example: with the data end at 1000, a window of 300 and the frame ending at 900, the
        // next frame is 901..1000 and the method returns false. The following call sets the start
        // to 1001 and returns true.
        boolean isLastFrame = false;
        startTimestamp = endTimestamp + 1;
        if (startTimestamp + displayedRange <= totalRange.getEndTimestamp()) {
            endTimestamp = startTimestamp + displayedRange;
        } else {
            endTimestamp = totalRange.getEndTimestamp();
        }

        if (startTimestamp > totalRange.getEndTimestamp()) {
            isLastFrame = true;
        }
        return isLastFrame;
    }

    /**
     * Calculate the next left frame in order to do finding
     * @return true if the next frame does not exist
     * <br> false if the next frame does exist
     */
    protected boolean calculateNextLeftFrame() {
        // Example: with the data start at 0, a window of 300 and the frame starting at 200, the
        // next frame is 0..199 because -101 is clamped to 0. The following call sets the end to -1
        // and returns true.
        boolean isLastFrame = false;
        endTimestamp = startTimestamp - 1;
        if (endTimestamp < totalRange.getStartTimestamp()) {
            isLastFrame = true;
        } else {
            startTimestamp = endTimestamp - displayedRange;
            if (startTimestamp < totalRange.getStartTimestamp()) {
                startTimestamp = totalRange.getStartTimestamp();
            }
        }
        return isLastFrame;
    }

    /**
     * Do finding on monitor points
     * @param monitor
     */
    protected void doFindingOnMonitorPoint(IProgressMonitor monitor) {
        // No frames are walked here; the hit comes from one lookup in the sorted set. FIND_NEXT
        // and FIND_PREVIOUS hand the set and cursorPosition to getDataInSetFromRight and
        // getDataInSetFromLeft. matchedTimestamp stays -1 when the set is empty.
        if (monitor.isCanceled()) {
            return;
        }
        matchedTimestamp = -1;
        if (!monitorPointPositionSet.isEmpty()) {
            if (FindDirection.FIND_FIRST.equals(findDirection)) {
                matchedTimestamp = monitorPointPositionSet.first();
            } else if (FindDirection.FIND_LAST.equals(findDirection)) {
                matchedTimestamp = monitorPointPositionSet.last();
            } else if (FindDirection.FIND_NEXT.equals(findDirection)) {
                matchedTimestamp = getDataInSetFromRight(monitorPointPositionSet,
                        cursorPosition);
            } else if (FindDirection.FIND_PREVIOUS.equals(findDirection)) {
                matchedTimestamp = getDataInSetFromLeft(monitorPointPositionSet,
                        cursorPosition);
            }
        }
    }

    /**
     * Inform the result of finding and update the UI
     */
    @Override
    protected void doInformResult() {
        // Nothing is posted when the view or chart is gone, or when the active search type found
        // no match.
        if (consCurrentView == null || consCurrentView.isDisposed()
                || consCurrentView.getChart() == null) {
            return;
        }

        if ((FindType.THRESHOLD_TYPE.equals(findConditionModel.getFindType())
                && matchedIndex < 0)
                || (FindType.MONITOR_POINT.equals(findConditionModel.getFindType())
                && matchedTimestamp < 0)) {
            return;
        } else {
            // asyncExec queues the runnable to run later on the chart's display thread, since it
            // touches widgets.
            consCurrentView.getChart().getDisplay().asyncExec(new DoInformFindResultJob());
        }
    }

    /**
     * Cursor target for a detection-width hit. OVER moves past the minimum width: a match at 1000
     * with a start width of 5 and samplingRate 1000 gives 6000. Other types fetch from the match
     * to the maximum width at divRange 1 and return the first sample at or after the match that
     * fails the threshold, otherwise the window's last sample.
     */
    protected double calculateNextCursorPosition() {
        double startDetectionWidth = (double) findConditionModel.getStartDetectionWidth() * samplingRate;
        double endDetectionWidth = (double) findConditionModel.getEndDetectionWidth() * samplingRate;
        if (DetectionType.OVER.equals(findConditionModel.getDetectionType())) {
            return timestampValues[matchedIndex] + startDetectionWidth;
        } else {
            double startTime = timestampValues[matchedIndex];
            double endTime = startTime + endDetectionWidth;
            ICurrentConsumptionResult data = consCurrentServiceManager
                    .getCurrentConsumptionResult(new TimestampRange((long) startTime,
                            (long) endTime), 1);

            double endPositionOfPulse = timestampValues[matchedIndex];
            List<Long> currents = data.getCurrents();
            List<Long> timestamps = data.getTimestamps();
            for (int index = 0; index < currents.size(); index++) {
                endPositionOfPulse = timestamps.get(index);
                if ((Double.compare(timestampValues[matchedIndex], timestamps.get(index)) <= 0)
                        && !isMatchedThresholdCondition(currents.get(index))) {
                    break;
                }
            }
            return endPositionOfPulse;
        }
    }

    /**
     * Runs on the UI thread and reads matchedIndex, timestampValues and matchedTimestamp as
     * doFinding left them.
     */
    protected class DoInformFindResultJob implements Runnable {
        @Override
        public void run() {
            if (consCurrentView.isDisposed()) {
                return; // the view may be disposed before this runnable is executed
            }
            double timestamp;
            // A threshold hit places the cursor on the matched sample. For a detection-width
            // search, decided by the same test as in doFinding, the position comes from
            // calculateNextCursorPosition instead.
            if (FindType.THRESHOLD_TYPE.equals(findConditionModel.getFindType())) {
                timestamp = timestampValues[matchedIndex];
                if (findConditionModel.isUsingDetectionWidthCondition()
                        && !ThresholdType.OUTSIDE
                                .equals(findConditionModel.getThresholdType())) {
                    timestamp = calculateNextCursorPosition();
                }
            } else {
                timestamp = matchedTimestamp;
            }

            // If the target lies outside the visible axis, the view scrolls and then redraws the
            // current line and the monitor-point lines. The axis range is read again before each
            // drawing call so each call gets the range current at that step.
            Range xAxisRange = consCurrentView.getRangeInXAxisOfChart();
            if ((Double.compare(convertNanosecondToGuiUnit(timestamp),
                    xAxisRange.lower) < 0)
                    || (Double.compare(xAxisRange.upper,
                            convertNanosecondToGuiUnit(timestamp)) < 0)) {
                updateScrollbar(xAxisRange);
                xAxisRange = consCurrentView.getRangeInXAxisOfChart();
                drawCurrentConsumptionLine(xAxisRange);
                xAxisRange = consCurrentView.getRangeInXAxisOfChart();
                drawMonitorPointLines(xAxisRange);
            }
            // The cursor position is handed to the view in milliseconds.
            consCurrentView.updateCursorInformation(convertNanosecondToMilisecond(timestamp));
            // Monitor-point searches also update the monitor-point table for the found timestamp.
            if (FindType.MONITOR_POINT.equals(findConditionModel.getFindType())) {
                toggleMonitorPointTableView(timestamp);
            }
        }

    }
}
