/*
 * Binds the keys of the org.eclipse.wb.swt.messages resource bundle to this class's public static
 * String fields, once, when the class is first loaded.
 */
package org.eclipse.wb.swt;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class for accessing messages.
 */
@SuppressWarnings("all")
public class Messages extends NLS {
  ////////////////////////////////////////////////////////////////////////////
  //
  // Initialization
  //
  ////////////////////////////////////////////////////////////////////////////
  private static final String BUNDLE_NAME = "org.eclipse.wb.swt.messages"; //$NON-NLS-1$
  static {
    // Keys are matched to fields by name, so renaming a field also needs the key renamed in the
    // bundle.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  // Loaded Strings
  //
  ////////////////////////////////////////////////////////////////////////////
  public static String ResourceManager_WrongDecoratorCornerMsg;
}
