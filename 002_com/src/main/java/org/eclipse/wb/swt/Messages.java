/*
 * Holds localized strings for the resource managers: the static block has NLS fill each public
 * static String field from the org.eclipse.wb.swt.messages bundle, matching keys to field names.
 */
package org.eclipse.wb.swt;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLSed messages.
 */
public class Messages extends NLS {
  private static final String BUNDLE_NAME = "org.eclipse.wb.swt.messages"; //$NON-NLS-1$

  private Messages() {
  }

  public static String ResourceManager_0;
  public static String SWTResourceManager_0;

  ////////////////////////////////////////////////////////////////////////////
  //
  // Static
  //
  ////////////////////////////////////////////////////////////////////////////
  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
