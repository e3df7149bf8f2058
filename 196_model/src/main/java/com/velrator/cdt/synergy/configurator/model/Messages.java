/*
 * Holds the localized message strings; the static block has NLS fill each public static String
 * field from the properties bundle named by BUNDLE_NAME.
 */
package com.velrator.cdt.synergy.configurator.model;

import org.eclipse.osgi.util.NLS;

/**
 * The Messages
 */
public class Messages extends NLS {

  /**
   * Keys in this bundle must match the field names below to be filled.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.synergy.configurator.model.messages"; //$NON-NLS-1$

  public static String ErrorInvalidBoardId;

  public static String ErrorInvalidSettings;

  public static String ErrorNullProject;

  public static String ProgressConfigInfo;

  public static String ProgressPackComponents;

  public static String ProgressPackConditions;

  public static String ProgressPackFiles;

  public static String ProgressProjConfiguration;

  public static String ProgressProjectInfo;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private, so the class is used only through its static fields.
   */
  private Messages() {
  }
}
