package com.velrator.cdt.synergy.module.selection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

  // The plug-in ID
  public static final String PLUGIN_ID = "com.velrator.cdt.synergy.module.selection"; //$NON-NLS-1$

  // The shared instance
  private static Activator plugin;

  /**
   * The constructor
   */
  public Activator() {
    // Do nothing yet
  }

  @Override
  public void start(BundleContext context) throws Exception {
    // The shared instance is published only after the superclass has started, so getDefault()
    // never hands out a half-started plug-in.
    super.start(context);
    plugin = this;
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    // Cleared before the superclass stops; callers that check getDefault() for null then fall back
    // instead of logging to a stopping plug-in.
    plugin = null;
    super.stop(context);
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
   * Returns an image descriptor for the image file at the given plug-in
   * relative path
   * 
   * @param path
   *          the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path) {
    return imageDescriptorFromPlugin(PLUGIN_ID, path);
  }

  public static void logException(Exception e) {
    // Falls back to stderr when the plug-in is not running, so exceptions raised before start or
    // after stop are still reported.
    if (getDefault() != null && getDefault().getLog() != null) {
      getDefault()
          .getLog()
          .log(
              new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    } else {
      e.printStackTrace();
    }
  }

  /**
   * Logs at ERROR severity; falls back to stderr when the plug-in is not running.
   */
  public static void logError(String msg) {
    if (getDefault() != null) {
      getDefault().getLog()
          .log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
    } else {
      System.err.println(msg);
    }
  }

  public static void logInfo(String msg) {
    getDefault().getLog()
        .log(new Status(IStatus.INFO, PLUGIN_ID, msg));
  }
  
  public static void log(String msg) {
	  // Only emits output when the plug-in runs in debug mode; skipped before start or after stop.
	  if (getDefault() != null && getDefault().isDebugging()){
		  getDefault().getLog()
	        .log(new Status(IStatus.INFO, PLUGIN_ID, msg));
	  }    
  }

}
