package com.velrator.cdt.ddsc.packsinfo.internal.common.data;

import org.eclipse.osgi.util.NLS;

/**
 * Additional NLS messages for this plugin's data model. This is meant for
 * module-specific messages that don't fit in the package's other message
 * classes.
 * 
 */
public class Messages extends NLS {

  /**
   * NLS maps each public static String below to the key of the same name in this bundle, so
   * renaming a field means renaming its key.
   */
  public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.packsinfo.internal.common.data.messages"; //$NON-NLS-1$

  /**
   * Filled in by the static initializer from the bundle; the value is null until that class
   * initialization has run.
   */
  public static String PackConfigHelper_ProcessingProject;
  public static String PackConfigHelper_ReadingPdsc;
  public static String PackConfigHelper_ProcessingComponents;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
