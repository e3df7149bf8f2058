/*
 * A SimpleQuery with no result: subclasses implement doRun, and failures are reported as in
 * SimpleQuery. create wraps an IOperationRunnable, and submitOperation also queues it on the
 * session executor and returns it so the caller can wait with coreGet. trySubmitToExecutor returns
 * the Future produced by EclipseUtils.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.commons.eclipse.EclipseUtils;
import com.velrator.commons.eclipse.IOperationRunnable;

import java.util.concurrent.Future;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;

public abstract class SimpleDsfRunnable extends SimpleQuery<Void> {
  public SimpleDsfRunnable(DsfSession session) {
    super(session);
  }

  @Override
  protected Void doExecute()  throws CoreException {
    doRun();
    // The Void result is always null.
    return null;
  }

  protected abstract void doRun() throws CoreException;

  public Future<?> trySubmitToExecutor() throws CoreException {
    return EclipseUtils.submitToExecutor(session.getExecutor(), this);
  }

  @Override
  public void submitToExecutor(RequestMonitor rm) {
    EclipseUtils.submitToExecutor(session.getExecutor(), rm, this);
  }

  // TODO Move to a common class.
  public static SimpleDsfRunnable submitOperation(
      DsfSession session, IOperationRunnable coreRunnable) throws CoreException {

    var coreDsfRunnable = create(session, coreRunnable);
    coreDsfRunnable.submitToSession();
    return coreDsfRunnable;
  }

  // TODO Move to a common class.
  public static SimpleDsfRunnable create(
      DsfSession session, IOperationRunnable coreRunnable) {

    return new SimpleDsfRunnable(session) {
      @Override
      protected void doRun() throws CoreException {
        coreRunnable.execute();
      }
    };
  }

}
