/*
 * A single-use DSF service that replaces any earlier instance of itself when it registers and
 * removes itself once it has handled an image change. initializeAndRegister looks up an already
 * registered ImageReloadOverride through the session's services tracker and removes it before this
 * instance registers. handleImageChanged hands the work to doHandleImageChanged, which subclasses
 * override, and then removes the service whatever the outcome. submitRemove runs the removal on
 * the session executor and skips it if the service is already removed.
 */
package com.velrator.cdt.dsf.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.util.AbstractDsfServiceExt;

import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.osgi.framework.BundleContext;

public class ImageReloadOverride extends AbstractDsfServiceExt {
  public ImageReloadOverride(DsfSession session) {
    super(session);
  }

  @Override
  protected BundleContext getBundleContext() {
    return Activator.getBundleContext();
  }

  @Override
  protected Class<? extends AbstractDsfServiceExt> getDsfServiceClass() {
    return ImageReloadOverride.class;
  }

  @Override
  protected void initializeAndRegister(RequestMonitor requestMonitor) {
    ImageReloadOverride existingSvc = getDsfHelper().getService(ImageReloadOverride.class);
    if (existingSvc != null) {
      existingSvc.remove();
    }
    super.initializeAndRegister(requestMonitor);
  }

  @Override
  protected void doShutdown() {
    // nothing to do
  }

  public void remove() {
    unregister();
    // The shutdown completes an immediate monitor that nobody waits on, so callers learn nothing
    // about when or how shutdown finished.
    shutdown(new ImmediateRequestMonitor());
  }

  /**
   * Reports removed exactly when the inherited services tracker is null.
   */
  public boolean isRemoved() {
    if (getServicesTracker() == null) {
      return true;
    }
    return false;
  }

  public void submitRemove() {
    // The removal is queued on the session executor rather than run in the calling thread. The
    // isRemoved check inside the task means a removal that ran earlier in the queue is not
    // repeated.
    getSession().getExecutor().submit(() -> {
      if (!isRemoved()) {
        remove();
      }
    });
  }

  /**
   * This method is final so no subclass can skip the removal. The finally block removes the
   * service even when doHandleImageChanged throws, so one instance handles at most one change
   * through this method.
   */
  final public boolean handleImageChanged(IFile fileModified, Set<String> uniqueDownloadModuleKeys) {
    try {
      return doHandleImageChanged(fileModified, uniqueDownloadModuleKeys);
    } finally {
      remove();
    }
  }

  /**
   * The default reports true without doing anything; subclasses put the real handling here.
   */
  public boolean doHandleImageChanged(IFile fileModified, Set<String> uniqueDownloadModuleKeys) {
    return true;
  }
}
