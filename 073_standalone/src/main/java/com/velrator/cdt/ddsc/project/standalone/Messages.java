/*
 * Binds the public static String fields below to same-named keys in the messages bundle when the
 * class loads, so callers read localized text straight from those fields.
 */
package com.velrator.cdt.ddsc.project.standalone;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.project.standalone.messages"; //$NON-NLS-1$

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private because the class only carries static message fields and is never instantiated.
   */
  private Messages() {
  }

  public static String Standalone_NoDeviceFamilyFound;
}
