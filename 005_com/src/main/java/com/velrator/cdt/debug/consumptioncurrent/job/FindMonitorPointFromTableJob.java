/*
 * Moves the chart cursor from its current position to the next timestamp of a monitor point chosen
 * in the table. getJob keeps one live instance, cancelling the previous one, and always searches
 * forward. doPreparation fetches the monitor point model and copies the node's timestamps into a
 * sorted set. doFinding takes the next position after cursorPosition from that set into
 * matchedTimestamp. doInformResult then works on the display thread: it recentres the chart if the
 * hit is off screen, updates the cursor and refreshes the table through
 * toggleMonitorPointTableView.
 */
package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.swtchart.Range;

public class FindMonitorPointFromTableJob extends AbstractFindCurrentConsumptionDataJob {
  private static volatile FindMonitorPointFromTableJob instance;
  private MonitorPointNode monitorPointNode;
  /**
   * Sorted copy of the node's timestamps without duplicates, filled in doPreparation.
   */
  protected SortedSet<Double> monitorPointPositionSet;

  protected class DoInformFindResultJob implements Runnable {
    @Override
    public void run() {
      // When the hit lies outside the visible window, the view is recentred and both sets of lines
      // are redrawn; the range is read again after each step because the step before may have
      // changed it.
      double timestamp = matchedTimestamp;
      Range xAxisRange = consCurrentView.getRangeInXAxisOfChart();
      if (convertNanosecondToGuiUnit(timestamp) < xAxisRange.lower
          || xAxisRange.upper < convertNanosecondToGuiUnit(timestamp)) {
        updateScrollbar(xAxisRange);

        xAxisRange = consCurrentView.getRangeInXAxisOfChart();
        drawCurrentConsumptionLine(xAxisRange);

        xAxisRange = consCurrentView.getRangeInXAxisOfChart();
        drawMonitorPointLines(xAxisRange);
      }

      // update current cursor timestamp
      consCurrentView.updateCursorInformation(convertNanosecondToMilisecond(timestamp));

      // update current row in table of monitor point
      toggleMonitorPointTableView(timestamp);
    }
  }

  private FindMonitorPointFromTableJob(FindDirection findDirection,
      ConsCurrentView consCurrentView, MonitorPointNode monitorPointNode) {
    super(findDirection, consCurrentView);
    this.monitorPointPositionSet = new TreeSet<>();
    this.monitorPointNode = monitorPointNode;
  }

  /**
   * Get the instance
   *
   * @param consCurrentView ConsCurrentView instance
   * @param monitorPointNode selected monitor point node from table
   */
  public static FindMonitorPointFromTableJob getJob(ConsCurrentView consCurrentView,
      MonitorPointNode monitorPointNode) {
    if (instance != null) {
      instance.cancel();
      instance = null;
    }

    instance = new FindMonitorPointFromTableJob(FindDirection.FIND_NEXT, consCurrentView,
        monitorPointNode);
    return instance;
  }

  @Override
  protected void doPreparation() {
    // monitorPointModel is inherited state, filled here from the shared model.
    monitorPointModel = CurrentConsumptionModel.getInstance().getMonitorPointsModel();

    List<Long> timestamps = monitorPointNode.getTimeStamps();
    for (Long timestamp : timestamps) {
      // Equal timestamps collapse into one set entry.
      monitorPointPositionSet.add(timestamp.doubleValue());
    }
  }

  @Override
  protected void doFinding(IProgressMonitor monitor) {
    if (monitor.isCanceled()) {
      return;
    }

    // -1 marks no result; doInformResult acts only on non-negative values.
    matchedTimestamp = -1;
    if (monitorPointPositionSet.isEmpty()) {
      return;
    }

    matchedTimestamp = getDataInSetFromRight(monitorPointPositionSet, cursorPosition);
  }

  /**
   * Moves from left->right, find element in set which position is not smaller than 'value'
   * 
   * @param monitorPointPositionSet monitor point positions
   * @param value position to compare
   * @return data in set, return <b>-1</b> if not found
   */
  @Override
  protected double getDataInSetFromRight(@NonNull SortedSet<Double> monitorPointPositionSet,
      double value) {
    // tailSet keeps the entries at or above value. With positions 10, 20, 30, value 15 gives 20,
    // and value 40 gives an empty tail and -1. When the first entry equals value, the entry at
    // position 1 of the tail is used; if that is null, the result falls back to value itself.
    double result = -1;
    SortedSet<Double> rightSet = monitorPointPositionSet.tailSet(value);
    if (!rightSet.isEmpty()) {
      if (Double.compare(rightSet.first(), value) != 0) {
        result = rightSet.first();
      } else {
        Double matchedData = getDataInSetAtPosition(rightSet, 1);
        result = (matchedData == null) ? -1 : matchedData;

        if (Double.compare(result, -1) == 0 && Double.compare(rightSet.first(), value) == 0) {
          result = value;
        }
      }
    }
    return result;
  }

  @Override
  protected void doInformResult() {
    // Checks each link from the view to its display, since the view may already be closed when the
    // search ends.
    if (consCurrentView == null || consCurrentView.isDisposed() || consCurrentView.getChart() == null
        || consCurrentView.getChart().getDisplay() == null) {
      return;
    }

    if (matchedTimestamp >= 0) {
      consCurrentView.getChart().getDisplay().asyncExec(new DoInformFindResultJob());
    }
  }

  @Override
  protected boolean isMatchedDetectionCondition(int arrayIndex) {
    // Do not support in this type of job
    return false;
  }

  @Override
  protected void updateScrollbar(Range xAxisRange) {
    // Centres the window on the match and keeps its width, with the start clamped at 0: width 200
    // and a match at 50 give -50, raised to 0, so the window becomes 0..200.
    double start = convertNanosecondToGuiUnit(matchedTimestamp)
        - (xAxisRange.upper - xAxisRange.lower) / 2;

    if (start < 0) {
      start = 0;
    }

    // Move the displayed range on chart to found position
    consCurrentView.setChartDisplayedRange(
        new Range(start, start + xAxisRange.upper - xAxisRange.lower));
    consCurrentView.setHorizontalSliderSelectedPosition(
        convertNanosecondToMilisecond(matchedTimestamp));
  }

  @Override
  protected MonitorPointNode getCurrentMonitorPointNode(double position) {
    // Always the node chosen in the table, whatever the position.
    return monitorPointNode;
  }
}
