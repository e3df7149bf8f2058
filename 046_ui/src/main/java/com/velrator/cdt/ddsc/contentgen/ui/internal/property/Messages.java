/*
 * Loads the property page's localized texts. When the class is loaded, NLS assigns each public
 * static field the value of the same-named key in the "messages" properties file of this package.
 */
package com.velrator.cdt.ddsc.contentgen.ui.internal.property;

import org.eclipse.osgi.util.NLS;

/**
 * Messages
 *
 */
public class Messages extends NLS {
  
  /**
   * Base name of the properties file, derived from the package so it stays correct if the class
   * moves.
   */
  private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages";

  public static String DDSCBuilderPropertyPage_UserEntrySourceFolderTitle;
  
  public static String DDSCBuilderPropertyPage_UserEntrySourceFolderMessage;
  
  public static String DDSCBuilderPropertyPage_UserEntrySourceFolderText;
  
  public static String DDSCBuilderPropertyPage_ErrorForUserEntrySourceFolder;
  
  public static String DDSCBuilderPropertyPage_KeepFiles;
  
  public static String DDSCBuilderPropertyPage_KeepFiles_Tooltip;
  
  public static String DDSCBuilderPropertyPage_Browse;

  static {
    // Must run before any field is read. Until it runs, every message field is null.
    NLS.initializeMessages( BUNDLE_NAME, Messages.class );
  }

  /** Constructor */
  private Messages() {
  }

}
