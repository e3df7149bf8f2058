/*
 * Holds the localized strings for this package. At class load, NLS fills each public static String
 * field from the bundle entry whose key has the same name as the field.
 */
package com.velrator.cdt.debug.coverage.parsing;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  /**
   * Base name of the bundle, read as a properties file of that name on the class path, with locale
   * variants chosen by NLS.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.parsing.messages"; //$NON-NLS-1$

  public static String AbstractCoverageRulerAction_Error_Running_Action;
  
  public static String LineCoverageParser_10;
  public static String LineCoverageParser_11;
  public static String LineCoverageParser_12;
  public static String LineCoverageParser_13;
  public static String LineCoverageParser_14;
  public static String LineCoverageParser_15;
  public static String LineCoverageParser_16;
  public static String LineCoverageParser_17;
  public static String LineCoverageParser_18;
  public static String LineCoverageParser_4;
  public static String LineCoverageParser_5;
  public static String LineCoverageParser_6;
  public static String LineCoverageParser_7;
  public static String LineCoverageParser_8;
  public static String LineCoverageParser_9;
  
  public static String ClearMarkersActionDelegate_Clear_Coverage_Markers;
  public static String ClearMarkersActionDelegate_Save_Editor_Changes;
  public static String ClearMarkersActionDelegate_Editor_Not_Saved;
  
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private, so the class is used only through its static fields.
   */
  private Messages() {}
}
