package com.velrator.cdt.ra.projectwizardra;

import org.eclipse.osgi.util.NLS;

/**
 * Static fields are filled from the messages properties file when the class loads.
 */
public class Messages extends NLS {

  /**
   * Name of the bundle of this plugin.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.ra.projectwizardra.messages"; //$NON-NLS-1$

  /**
   * List of properties used by this plugin.
   */
  public static String AbstractRAWizard_WizardName;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Only static message fields are used, so no instance is created.
   */
  private Messages() {
  }
}
