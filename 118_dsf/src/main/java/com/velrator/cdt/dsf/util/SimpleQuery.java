/*
 * A CoreQuery for subclasses that return a value instead of completing the monitor themselves.
 * That value is passed to rm.done, and exceptions become error statuses.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.cdt.core.ReCorePlugin;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public abstract class SimpleQuery<T> extends CoreQuery<T> {
  public SimpleQuery(DsfSession session) {
    super(session);
  }

  @Override
  protected void doExecute(DataRequestMonitor<T> rm) throws CoreException {
    try {
      T data = doExecute();
      rm.done(data);
    } catch (CoreException e) {
      // The status is rebuilt with ERROR severity whatever the original status was, keeping the
      // message and the exception as cause.
      rm.done(ReCorePlugin.createStatus(IStatus.ERROR, e.getMessage(), e));
    } catch (RuntimeException e) {
      // Unexpected runtime exception; reported as an internal error.
      rm.done(ReCorePlugin.createErrorException("Internal error", e).getStatus());
      // no rethrow
    }
  }

  abstract protected T doExecute() throws CoreException;
}
