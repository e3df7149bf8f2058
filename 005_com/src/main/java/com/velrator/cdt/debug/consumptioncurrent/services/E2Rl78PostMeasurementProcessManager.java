/*
 * Supplies the concrete steps for the abstract manager's post-measurement run, through one lazily
 * created instance. postMeasurementProcess queues seven steps on the single-thread executor, so
 * they run in the order registered. Each step is an inner class that reads
 * consCurrentServiceManager and dsfExecutor at the moment it runs. A step does nothing when the
 * services manager is null. Because invokeProcessAndAwait can replace these fields, a step may see
 * the values of a later call.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

public class E2Rl78PostMeasurementProcessManager extends AbstractPostMeasurementProcessManager {

  private static E2Rl78PostMeasurementProcessManager instance = null;

  private E2Rl78PostMeasurementProcessManager() {
    // The instance starts idle, so the first invokeProcessAndAwait is accepted.
    isBusy = false;
  }

  /**
   * The instance is created on the first call and returned on every later one, so isBusy and the
   * executor are shared by all callers.
   */
  public static E2Rl78PostMeasurementProcessManager getInstance() {
    if (instance == null) {
      instance = new E2Rl78PostMeasurementProcessManager();
    }
    return instance;
  }

  @Override
  protected void postMeasurementProcess() {
    // Both timestamp and data reads for consumption and for monitor points are queued before the
    // refresh, so the view is redrawn after all four reads have run.
    registerNewStep(new GetCurrentConsumptionTotalTimestampProcess());
    registerNewStep(new GetCurrentConsumptionDataOnSuspendProcess());
    registerNewStep(new GetMonitorPointTotalTimestampProcess());
    registerNewStep(new GetMonitorPointDataProcess());
    registerNewStep(new RefreshViewProcess());
    // Monitor points are cleared only after the refresh, and finishing the measurement is always
    // the last step.
    registerNewStep(new ClearMonitorPointDataProcess());
    registerNewStep(new FinishCurrentMeasurementProcess());
  }

  /*********************************************************************************************************
   *  Some Task Class
   ********************************************************************************************************/
  // Get the current consumption total timestamp
  protected class GetCurrentConsumptionTotalTimestampProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        consCurrentServiceManager.getCurrentConsumptionTotalTimestamp(dsfExecutor);
      }
    }
  }

  // Get the current consumption data on suspend
  protected class GetCurrentConsumptionDataOnSuspendProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        consCurrentServiceManager.getCurrentConsumptionDataOnSuspend(dsfExecutor);
      }
    }
  }

  // Get the monitor point total timestamp
  protected class GetMonitorPointTotalTimestampProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        consCurrentServiceManager.getMonitorPointTotalTimestamp(dsfExecutor);
      }
    }
  }

  // Get the monitor point data
  protected class GetMonitorPointDataProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        // Unlike the other steps, this call passes no DSF executor.
        consCurrentServiceManager.getMonitorPointDataOnSuspend();
      }
    }
  }

  // Clear the monitor point data
  protected class ClearMonitorPointDataProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        consCurrentServiceManager.clearMonitorPoints(dsfExecutor);
      }
    }
  }

  // Finish current measurement 
  protected class FinishCurrentMeasurementProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        consCurrentServiceManager.finishCurrentMonitorMeasurement();
      }
    }
  }

  // Refresh view
  protected class RefreshViewProcess implements Runnable {
    @Override
    public void run() {
      if (consCurrentServiceManager != null) {
        consCurrentServiceManager.refreshCurrentConsumptionView();
      }
    }
  }
}
