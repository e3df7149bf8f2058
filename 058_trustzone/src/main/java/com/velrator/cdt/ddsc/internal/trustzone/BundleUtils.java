package com.velrator.cdt.ddsc.internal.trustzone;

/**
 * Plugin specific utilities.
 *
 */
public class BundleUtils {

  /**
   * Used as the plugin identifier in every Status built for CoreException reports from this
   * bundle.
   */
  public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.trustzone"; //$NON-NLS-1$

  /**
   * Constructor.
   */
  private BundleUtils() {
  }

}
