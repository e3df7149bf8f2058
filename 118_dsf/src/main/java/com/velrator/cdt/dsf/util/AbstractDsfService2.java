/*
 * DSF service base that adds a doShutdown hook, empty by default. On shutdown it unregisters the
 * service, runs the hook, then lets the DSF base finish shutting down and complete the monitor.
 */
package com.velrator.cdt.dsf.util;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class AbstractDsfService2 extends AbstractDsfService {
  public AbstractDsfService2(DsfSession session) {
    super(session);
  }

  protected void doShutdown() { }

  @Override
  public void shutdown(RequestMonitor requestMonitor) {
    unregister();

    doShutdown();

    super.shutdown(requestMonitor);
  }
}
