/*
 * A DSF Query base that carries CoreException through the request-monitor world and back.
 * Subclasses implement doExecute. execute wraps it so that a thrown CoreException or
 * RuntimeException completes the monitor with an error status instead of escaping. coreGet waits
 * for the result and turns failures back into CoreException. Instances are queued on the session
 * executor by submitToSession, and the static createQuery and submitQuery wrap a plain
 * IOperationRunnable as a query.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.commons.eclipse.EclipseUtils;
import com.velrator.commons.eclipse.IOperationRunnable;
import com.velrator.commons.util.CommonUtil;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

public abstract class CoreQuery<T> extends Query<T> implements IDsfHelper {
  protected final DsfSession session;

  public CoreQuery(DsfSession session) {
    this.session = CommonUtil.assertNotNull(session);
  }

  @Override
  public DsfSession getSession() {
    return session;
  }

  public IDsfHelper getDsfHelper() {
    return this;
  }

  protected void execute(DataRequestMonitor<T> rm) {
    // A null monitor fails the assertion inside the lambda. That failure is therefore also routed
    // through completeIfThrows.
    completeIfThrows(rm, () -> doExecute(CommonUtil.assertNotNull(rm)));
  }

  protected abstract void doExecute(@NonNull DataRequestMonitor<T> rm) throws CoreException;

  /**
   * Blocks until the query has run on the executor. Calling it on the executor thread before the
   * query has run would wait forever.
   */
  public T coreGet() throws CoreException {
    try {
      return get();
    } catch (InterruptedException e) {
      throw ReCorePlugin.createErrorException("Interrupted", e);
    } catch (ExecutionException e) {
      // A failure reaches this point as an ExecutionException. A CoreException cause is rethrown
      // unchanged, and any other cause is wrapped in a new error exception.
      var cause = e.getCause();
      if (cause instanceof CoreException) {
        throw (CoreException) cause;
      } else {
        throw ReCorePlugin.createErrorException("Error in future:", cause);
      }
    }
  }

  public CoreQuery<T> submitToSession() throws CoreException {
    EclipseUtils.submitToExecutor(session.getExecutor(), this);
    return this;
  }

  public void submitToExecutor(RequestMonitor rm) {
    EclipseUtils.submitToExecutor(session.getExecutor(), rm, this);
  }

  /**
   * The monitor is completed here only when the runnable throws. On a normal return the runnable
   * itself must have completed it.
   */
  protected static void completeIfThrows(RequestMonitor rm, IOperationRunnable rmRunnable) {
    try {
      rmRunnable.execute();
    } catch (CoreException e) {
      rm.done(e.getStatus());
    } catch (RuntimeException e) {
      // Unexpected runtime exception; reported as an internal error.
      rm.done(ReCorePlugin.createErrorException("Internal error", e).getStatus());
      // no rethrow
    }
  }

  /**
   * Creates the query and queues it at once; the caller then waits with coreGet.
   */
  public static <T> CoreQuery<T> submitQuery(
      DsfSession session, IOperationRunnable coreRunnable) throws CoreException {

    var query = CoreQuery.<T>createQuery(session, coreRunnable);
    EclipseUtils.submitToExecutor(session.getExecutor(), query);

    return query;
  }

  public static <T> CoreQuery<T> createQuery(
      DsfSession session, IOperationRunnable coreRunnable) {

    // The runnable's result is not set on the monitor; the monitor completes with no data once
    // the runnable returns.
    return new CoreQuery<T>(session) {
      @Override
      protected void doExecute(DataRequestMonitor<T> rm) throws CoreException {
        coreRunnable.execute();
        rm.done();
      }
    };
  }
}
