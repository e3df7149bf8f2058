/*
 * A DataRequestMonitor that mirrors its outcome into a CoreSettableFuture so that callers can
 * block on it or listen to it. done records either the data or a CoreException built from the
 * status, then sets isDone before the base completion runs. The constructors default to
 * ImmediateExecutor, so handlers run in the thread that calls done. The static factories build
 * monitors that run a callback on success or forward every outcome to an ICoreCompletable.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.commons.eclipse.CoreSettableFuture;
import com.velrator.commons.eclipse.ICoreCompletable;
import com.velrator.commons.eclipse.ICoreListenableFuture;

import java.util.concurrent.Executor;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

public class DataRequestMonitorExt<V> extends DataRequestMonitor<V> {
  protected final CoreSettableFuture<V> future = new CoreSettableFuture<V>();
  /**
   * Set only by done, so it reads false until the monitor completes.
   */
  protected boolean isDone = false;

  public DataRequestMonitorExt() {
    this(ImmediateExecutor.getInstance(), null);
  }

  public DataRequestMonitorExt(RequestMonitor parentRequestMonitor) {
    this(ImmediateExecutor.getInstance(), parentRequestMonitor);
  }

  public DataRequestMonitorExt(Executor executor, RequestMonitor parentRequestMonitor) {
    super(executor, parentRequestMonitor);
  }

  @Override
  synchronized public void done() {
    var status = getStatus();
    // Any non-OK status, including warning or cancel severity, fails the future with a
    // CoreException. For example, a WARNING status makes getResult throw even though data may have
    // been set. A null status counts as success.
    if (status != null && !status.isOK()) {
      future.setException(new CoreException(status));
    } else {
      future.set(getData());
    }
    // This flag is set before base completion, so handlers that super.done runs through the
    // immediate executor already see isDone as true.
    isDone = true;
    super.done();
  }

  public boolean isDone() {
    return isDone;
  }

  public ICoreListenableFuture<V> asFuture() {
    return future;
  }

  public ICoreCompletable<V> asFutureCompletable() {
    return future; // CoreSettableFuture implements ICoreCompletable!!
  }

  /**
   * Blocks until done has run. A failed status is rethrown as the CoreException stored in the
   * future.
   */
  public V getResult() throws CoreException {
    return future.coreGet();
  }

  /**
   * The runnable runs only when the monitor succeeds. Errors, warnings and cancellation keep the
   * base handling.
   */
  public static
  <T,PT> @NonNull DataRequestMonitorExt<T> newWithOnSucesss(
      final @NonNull DataRequestMonitor<PT> parentRM, final @NonNull Runnable runnable) {
    return new DataRequestMonitorExt<T>(parentRM) {
      @Override
      protected void handleSuccess() {
        runnable.run();
      }
    };
  }

  public static <T> @NonNull DataRequestMonitorExt<T> toRequestMonitor(
      final ICoreCompletable<T> completable, RequestMonitor parentRequestMonitor) {
    return toRequestMonitor(completable, null, parentRequestMonitor);
  }

  /**
   * A null executor falls back to the immediate executor. Success passes the data to the
   * completable, error and warning both become a CoreException, and cancellation becomes
   * cancel(true). Each handler then continues with the base handling.
   */
  public static <T> @NonNull DataRequestMonitorExt<T> toRequestMonitor(
      final ICoreCompletable<T> completable, Executor executor, RequestMonitor parentRequestMonitor) {
    if (executor == null)
      executor = ImmediateExecutor.getInstance();
    return new DataRequestMonitorExt<T>(executor, parentRequestMonitor) {
      @Override
      protected void handleSuccess() {
        // Transfer the result to the completable,
        // so the future can be handled properly.
        completable.set(getData());
        super.handleSuccess();
      }

      @Override
      protected void handleError() {
        // Transfer the error to the completable,
        // so the future can be handled properly.
        completable.setException(new CoreException(getStatus()));
        super.handleError();
      }

      @Override
      protected void handleCancel() {
        // Transfer the cancellation to the completable,
        // so the future can be handled properly.
        completable.cancel(true);
        super.handleCancel();
      }

      @Override
      protected void handleWarning() {
        // Transfer the warning to the completable as an error,
        // so the future can be handled properly.
        completable.setException(new CoreException(getStatus()));
        super.handleWarning();
      }
    };
  }
}
