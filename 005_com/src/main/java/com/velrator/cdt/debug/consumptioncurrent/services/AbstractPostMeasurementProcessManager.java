/*
 * Runs a subclass-defined series of steps after a measurement, one at a time and off the caller's
 * thread. invokeProcessAndAwait stores the services manager and DSF executor. It then starts a
 * background thread that calls postMeasurementProcess, whose registerNewStep calls queue Runnables
 * on a new single-thread executor. That thread waits until the queue drains. isBusy refuses
 * overlapping runs. It is cleared either by that thread or by forceTerminate, which also stops
 * pending steps.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.debug.consumptioncurrent.Activator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

/**
 *	Abstract post measurement process manager
 */
public abstract class AbstractPostMeasurementProcessManager {

  // Execution service to handle step
  protected ExecutorService exeService;
  // Current consumption service
  protected ConsCurrentServicesManager consCurrentServiceManager;
  // Dsf executor, valid in the context of a debug session
  protected DsfExecutor dsfExecutor;
  
  // state flag
  protected boolean isBusy;

  public void invokeProcessAndAwait(ConsCurrentServicesManager consCurrentServiceManager, DsfExecutor dsfExecutor) {
    // Both fields are set before the busy check, so even a refused call replaces the manager and
    // executor that running steps read.
    this.consCurrentServiceManager = consCurrentServiceManager;
    this.dsfExecutor = dsfExecutor;

    if (isBusy || dsfExecutor == null) {
      return;
    }
    isBusy = true;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    // exeService must be set before the thread starts, because registerNewStep submits to it and
    // ignores steps while it is null.
    exeService = executor;

    Thread bgThread = new Thread() {

      @Override
      public void run() {

        postMeasurementProcess();
        // shutdown lets the queued steps finish but accepts no new ones; every step is registered
        // before this point.
        executor.shutdown();

        try {
          // A timeout of Long.MAX_VALUE nanoseconds is about 292 years, so this waits until the
          // steps finish or the executor is stopped.
          executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
          Activator.logError(e.getMessage(), e);
          Thread.currentThread().interrupt();
        } finally {
          executor.shutdownNow();
          // Only the run whose executor is still current clears the flag. After forceTerminate and
          // a new invoke, the old thread leaves the new run's isBusy set.
          if (exeService == executor) {
            isBusy = false;
          }
        }
      }
    };
    bgThread.start();
  }

  public void forceTerminate() {
    if (isBusy) {
      isBusy = false;
      if (exeService != null) {
        // shutdownNow interrupts the running step and drops queued ones, which lets the background
        // thread's wait return.
        exeService.shutdownNow();
      }
    }
  }

  // Abstract methods
  protected abstract void postMeasurementProcess();

  // Register Runnable steps
  protected void registerNewStep(final Runnable step) {
    // A step is dropped silently when no run has started yet or the step is null.
    if (exeService != null && step != null) {
      exeService.submit(new Runnable() {
        @Override
        public void run() {
          try {
            // A RuntimeException is logged here; otherwise submit would keep it in a Future that
            // nothing reads. The executor goes on to the next step either way.
            step.run();
          } catch (RuntimeException e) {
            Activator.logError(e.getMessage(), e);
          }
        }
      });
    }
  }

}
