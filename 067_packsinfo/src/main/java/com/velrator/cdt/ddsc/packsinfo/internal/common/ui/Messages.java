package com.velrator.cdt.ddsc.packsinfo.internal.common.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Additional NLS messages for this plugin. This is meant for module-specific
 * messages that don't fit in the package's other message classes.
 * 
 */
public class Messages extends NLS {

  /**
   * The field names below must match keys in this bundle, because NLS binds them by name.
   */
  public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.packsinfo.internal.common.ui.messages"; //$NON-NLS-1$

  /**
   * Set by NLS.initializeMessages when the class loads.
   */
  public static String PMD_Title;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
