package com.velrator.cdt.synergy.configurator.model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

  // The plug-in ID
  public static final String PLUGIN_ID = "com.velrator.cdt.synergy.configurator.model";

  // The shared instance
  private static Activator plugin;
  /**
   * Set in start and cleared in stop, so it is null whenever the bundle is not active.
   */
  private static BundleContext context;

  static BundleContext getContext() {
    return context;
  }

  /**
   * (non-Javadoc)
   *
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(BundleContext bundleContext) throws Exception {
    super.start(bundleContext);
    // The context and the shared instance are published together here and cleared together in
    // stop, so callers see both or neither.
    Activator.context = bundleContext;
    plugin = this;
  }

  /**
   * (non-Javadoc)
   *
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  @Override
  public void stop(BundleContext bundleContext) throws Exception {
    plugin = null;
    Activator.context = null;
    super.stop(bundleContext);
  }

  /**
   * Returns the shared instance
   *
   * @return the shared instance
   */
  public static Activator getDefault() {
    return plugin;
  }

  /**
   * Write an exception to the ide log
   *
   * @param ex
   *            information about the exception
   */
  public static void logException(Exception ex) {
    // Before start or after stop there is no log to write to, so the message is silently dropped
    // rather than throwing.
    if (getDefault() != null) {
      // Only the exception message is recorded; the stack trace is not attached, unlike the
      // two-argument overload.
      getDefault()
          .getLog()
          .log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, ex.getMessage()));
    }
  }

  /**
   * Write an exception to the ide log with an extra message
   *
   * @param msg
   *            message to write into the log
   * @param ex
   *            information about the exception
   */
  public static void logException(String msg, Exception ex) {
    if (getDefault() != null) {
      getDefault().getLog().log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, msg, ex));
    }
  }

  /**
   * Write a warning to the ide log
   *
   * @param warning
   *            message to write into the log
   */
  public static void logWarning(String warning) {
    if (getDefault() != null) {
      getDefault().getLog().log(new Status(IStatus.WARNING, Activator.PLUGIN_ID, warning));
    }
  }

  /**
   * Write an informational message to the ide log
   *
   * @param info
   *            message to write into the log
   */
  public static void logInfo(String info) {
    if (getDefault() != null) {
      getDefault().getLog().log(new Status(IStatus.INFO, Activator.PLUGIN_ID, info));
    }
  }
}
