package com.velrator.cdt.ddsc.visualization;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * Bundle utility class.
 *
 */
public class BundleUtils {
  public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.visualization"; //$NON-NLS-1$

  private BundleUtils() {} // Keep the utility class from instantiating

  /**
   * Logs an {@link IStatus} to the plugin's default logger.
   *
   * @param status {@link IStatus} to log
   */
  public static void log(IStatus status) {
    // Platform.getLog resolves the log of the bundle that loaded this class, so every status lands
    // in this plugin's log.
    var log = Platform.getLog(BundleUtils.class);
    log.log(status);
  }
}
