/*
 * A deprecated DsfRunnable that gives subclasses a new services tracker for the session for a
 * single run.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.commons.util.CommonUtil;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

@Deprecated
public abstract class TrackerDsfRunnable extends DsfRunnable {
  protected final DsfSession session;

  public TrackerDsfRunnable(DsfSession session) {
    this.session = CommonUtil.assertNotNull(session);
  }

  @Override
  public void run() {
    var bc = ReCorePlugin.getDefault().getBundle().getBundleContext();
    var tracker = new DsfServicesTracker(bc, session.getId());
    try {
      doRun(tracker);
    } finally {
      // Disposing in finally releases the tracker's service references even when doRun throws.
      // This means doRun must not keep the tracker after it returns.
      tracker.dispose();
    }
  }

  abstract protected void doRun(DsfServicesTracker tracker);
}
