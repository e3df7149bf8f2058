package com.velrator.cdt.debug.visualexpression.expression;

import org.eclipse.osgi.util.NLS;

/* This class provides localization (Multiple languages)support for Expression related Messages.
 * Eclipse provides the NLS (National Language Support) system, which makes easier to implement 
 * nationalized strings.
 */
public class Messages extends NLS {
	
  /**
   * Keys in the messages properties file under this base name are bound to static String fields of
   * this class with matching names.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.expression.messages"; //$NON-NLS-1$

  // initialize resource bundle
  static {
    // Must run before any message field is read, which the static initializer ensures on class
    // load.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
    // cannot be instantiated
  }
}
