/*
 * Searches the chart's current-consumption samples for a matching point in the requested direction
 * when running against simulation data. doPreparation first has the service manager fetch any
 * missing frames behind a modal progress dialog on the UI thread. It then copies the chart's x
 * values, converted to nanoseconds, and its y values into the inherited arrays. doFinding scans
 * those arrays for the first or last index in the requested range that passes isMatchedCondition,
 * and doInformResult moves the chart cursor and visible window to it on the UI thread. getJob
 * keeps one live instance and cancels the previous one.
 */
package com.velrator.cdt.debug.consumptioncurrent.job;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.swtchart.Range;

/**
 * This class is used to find current consumption data in case of simulation
 */
public class FindCurrentConsumptionDataSimJob extends AbstractFindCurrentConsumptionDataJob {
  /**
   * The most recently created job; getJob cancels and replaces it, and the dialog runnable cancels
   * it when the user cancels fetching.
   */
  private static volatile FindCurrentConsumptionDataSimJob instance;
  /**
   * Written by the progress runnable's thread and read by the UI thread, which waits on it after
   * the dialog returns.
   */
  private boolean isGettingDataFinished;

  /**
   * Fetches the missing frames behind a cancellable progress dialog; doPreparation runs it on the
   * display thread through syncExec.
   */
  private class DoGetFullDataJob implements Runnable {
    private static final int INTERVAL_TIME = 50; // checking time = 50ms

    @Override
    public void run() {
      ProgressMonitorDialog pmd =
          new ProgressMonitorDialog(consCurrentView.getChart().getShell());

      // dataFrameSize counts the frames already held and frameCount is the total; with 120 held
      // out of 500, the request below receives 120 and 499.
      int dataFrameSize =
          FindCurrentConsumptionDataSimJob.this.consCurrentServiceManager
              .getCurrentConsumptions()
              .size();
      int frameCount =
          FindCurrentConsumptionDataSimJob.this.consCurrentServiceManager
              .getCurrentConsumptionDetails()
              .getFrameCount();

      FindCurrentConsumptionDataSimJob.this.isGettingDataFinished = false;

      // Runs in a forked thread under the dialog: it starts the fetch, then polls every
      // INTERVAL_TIME ms until the manager reports completion or the user cancels.
      IRunnableWithProgress r = (monitor) -> {
        monitor.beginTask(LocalMessage.SaveConsCurrentDialog_ProgressBar_GettingDataProcess,
            IProgressMonitor.UNKNOWN);

        // Clears any cancel request left from an earlier fetch before starting a new one.
        FindCurrentConsumptionDataSimJob.this.consCurrentServiceManager
            .setCancelGettingData(false);
        FindCurrentConsumptionDataSimJob.this.consCurrentServiceManager
            .getCurrentConsumptions(monitor, dataFrameSize, frameCount - 1);

        while (!FindCurrentConsumptionDataSimJob.this.consCurrentServiceManager
            .isFinishedGettingData()) {
          // On cancel, this job is cancelled and the manager is asked to stop fetching.
          if (monitor.isCanceled()) {
            instance.cancel();
            FindCurrentConsumptionDataSimJob.this.consCurrentServiceManager
                .setCancelGettingData(true);
            break;
          }

          setIntervalTimeInCheckingCancel();
        }

        // Set after completion or cancel, which releases the wait loop after the dialog.
        FindCurrentConsumptionDataSimJob.this.isGettingDataFinished = true;
      };

      try {
        // fork=true runs r off the UI thread, and cancelable=true shows the cancel button that
        // monitor.isCanceled reflects.
        pmd.run(true, true, r);
      } catch (InvocationTargetException | InterruptedException e) {
        Activator.logError(e.getMessage(), e);
        // Also marked finished on failure, so the wait loop below ends.
        FindCurrentConsumptionDataSimJob.this.isGettingDataFinished = true;
      }

      while (!FindCurrentConsumptionDataSimJob.this.isGettingDataFinished) {
        // Active loop until finished getting data
      }
    }

    private void setIntervalTimeInCheckingCancel() throws InterruptedException {
      Thread.sleep(INTERVAL_TIME);
    }
  }

  private FindCurrentConsumptionDataSimJob(FindDirection findDirection,
      ConsCurrentView consCurrentView) {
    super(findDirection, consCurrentView);
  }

  /**
   * Get the instance
   *
   * @param findDirection find direction
   * @param consCurrentView ConsCurrentView instance
   */
  public static FindCurrentConsumptionDataSimJob getJob(FindDirection findDirection,
      ConsCurrentView consCurrentView) {
    // Only one search runs at a time: the previous job is cancelled before the new one replaces
    // it.
    if (instance != null) {
      instance.cancel();
      instance = null;
    }

    instance = new FindCurrentConsumptionDataSimJob(findDirection, consCurrentView);
    return instance;
  }

  @Override
  protected void doPreparation() {

    // Get all data on chart if it is not completed
    if (!consCurrentServiceManager.isFinishedGettingData()) {

      consCurrentView.setGetFullDataEvent(true);
      // syncExec blocks this job's thread until the dialog work ends, so the chart values below
      // are read only after the fetch finishes or is cancelled.
      consCurrentView.getChart().getDisplay().syncExec(new DoGetFullDataJob());
    }

    // Update the data of current consumption
    timestampValues = getTimestampArrayInNanosecond(
        consCurrentServiceManager.getXValuesOnChart());
    // Only the timestamps are converted; currentValues keep the units the manager returns.
    currentValues = consCurrentServiceManager.getYValuesOnChart();
  }

  @Override
  protected void doFinding(IProgressMonitor monitor) {
    // Reset first so an early return or an unmatched direction reports no match.
    matchedIndex = -1;

    // A null array, which getTimestampArrayInNanosecond returns for null chart values, leaves
    // nothing to search.
    if (timestampValues == null || timestampValues.length <= 0) {
      return;
    }

    // Each branch passes timestamp bounds, not indices: with timestamps 0, 1000, 2000 and
    // cursorPosition 1000, FIND_NEXT searches from 1001 up to 2000 and FIND_PREVIOUS from 999 down
    // to 0.
    if (FindDirection.FIND_FIRST.equals(findDirection)) {
      // Find from 1st to the end to find the first one.
      matchedIndex = getMatchedIndex(monitor, timestampValues[0],
          timestampValues[timestampValues.length - 1], true);

    } else if (FindDirection.FIND_LAST.equals(findDirection)) {
      // Find from the end to 1st to find the last one.
      matchedIndex = getMatchedIndex(monitor, timestampValues[timestampValues.length - 1],
          timestampValues[0], false);

    } else if (FindDirection.FIND_NEXT.equals(findDirection)) {
      // Find from the current position to the end to find the first one.
      matchedIndex = getMatchedIndex(monitor, cursorPosition + 1,
          timestampValues[timestampValues.length - 1], true);

    } else if (FindDirection.FIND_PREVIOUS.equals(findDirection)) {
      // Find from the current position to 1st to find the last one.
      matchedIndex = getMatchedIndex(monitor, cursorPosition - 1, timestampValues[0], false);
    }
  }

  @Override
  protected void doInformResult() {
    if (matchedIndex < 0) {
      // Do nothing if find failed
      return;
    }

    if (consCurrentView != null && !consCurrentView.isDisposed()) {
      // Chart changes run on the display thread; asyncExec lets the job finish without waiting for
      // them.
      consCurrentView.getChart().getDisplay().asyncExec(() -> {
        if (consCurrentView.isDisposed()) {
          return; // the view may be disposed before this runnable is executed
        }

        consCurrentView.updateChartOfNewData();

        double foundPosition =
            FindCurrentConsumptionDataSimJob.this.timestampValues[matchedIndex];

        // Move cursor to found position
        consCurrentView
            .updateCursorInformation(convertNanosecondToMilisecond(foundPosition));
        // Move the displayed range on chart to found position
        Range xAxisRange = consCurrentView.getRangeInXAxisOfChart();
        // The window moves only when the found point lies outside it; it keeps its width and puts
        // the point at its left edge, so a window of 100..300 and a point at 450 become 450..650.
        if (Double.compare(convertNanosecondToGuiUnit(foundPosition), xAxisRange.lower) < 0
            || Double.compare(xAxisRange.upper, convertNanosecondToGuiUnit(foundPosition)) < 0) {

          double start = convertNanosecondToGuiUnit(foundPosition);
          consCurrentView.setChartDisplayedRange(new Range(start,
              start + xAxisRange.upper - xAxisRange.lower));
          consCurrentView.setHorizontalSliderSelectedPosition(
              convertNanosecondToMilisecond(foundPosition));

          // Update chart
          consCurrentView.getChart().redraw();
          consCurrentView.controlUpdateChart();
        }
      });
    }
  }

  /**
   * Rejects bounds that run against the direction, such as FIND_NEXT with the cursor already past
   * the last timestamp, returning -1 without scanning.
   */
  private int getMatchedIndex(IProgressMonitor monitor, double startValue, double endValue,
      boolean isIncreasing) {
    // (isIncreasing) -> endValue > startValue
    // (isDecreasing) -> startValue > endValue
    if ((isIncreasing && Double.compare(endValue, startValue) < 0)
        || (!isIncreasing && Double.compare(startValue, endValue) < 0)) {
      return -1;
    }

    return (isIncreasing)
        ? getMatchedIndexIncreasing(monitor, startValue, endValue)
        : getMatchedIndexDecreasing(monitor, startValue, endValue);
  }

  /**
   * Scans from index 0 and returns the first index whose timestamp lies within [startValue,
   * endValue] and passes isMatchedCondition; a cancelled monitor yields -1 rather than a partial
   * result.
   */
  private int getMatchedIndexIncreasing(IProgressMonitor monitor, double startValue,
      double endValue) {
    int foundIndex = -1;

    for (int index = 0; index < timestampValues.length; index++) {
      if (monitor.isCanceled()) {
        return -1;
      }

      if (Double.compare(startValue, timestampValues[index]) <= 0
          && Double.compare(timestampValues[index], endValue) <= 0
          && isMatchedCondition(index)) {
        foundIndex = index;
        break;
      }
    }

    return foundIndex;
  }

  /**
   * Mirror of the increasing scan: walks down from the last index and returns the first hit within
   * [endValue, startValue].
   */
  private int getMatchedIndexDecreasing(IProgressMonitor monitor, double startValue,
      double endValue) {
    int foundIndex = -1;

    for (int index = timestampValues.length - 1; index >= 0; index--) {
      if (monitor.isCanceled()) {
        return -1;
      }

      if (Double.compare(endValue, timestampValues[index]) <= 0
          && Double.compare(timestampValues[index], startValue) <= 0
          && isMatchedCondition(index)) {
        foundIndex = index;
        break;
      }
    }

    return foundIndex;
  }

  /**
   * A null input is returned as is; otherwise a new array holds each value converted by
   * convertMilisecondToNanosecond, and the input is left unchanged.
   */
  private double[] getTimestampArrayInNanosecond(double[] arrayInGuiUnit) {
    if (arrayInGuiUnit == null) {
      return arrayInGuiUnit;
    }

    double[] arrayInNanosecond = new double[arrayInGuiUnit.length];
    for (int index = 0; index < arrayInGuiUnit.length; index++) {
      arrayInNanosecond[index] = convertMilisecondToNanosecond(arrayInGuiUnit[index]);
    }

    return arrayInNanosecond;
  }

  /**
   * Always false, so no index qualifies through the detection condition in this job.
   */
  @Override
  protected boolean isMatchedDetectionCondition(int arrayIndex) {
    // Do not support in this type of job
    return false;
  }
}
