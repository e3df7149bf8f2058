/*
 * Loads the localized page strings from the messages.properties bundle in this package into the
 * public static fields below, once, when the class is first initialized.
 */
package com.velrator.cdt.ddsc.linkmap.configurator.internal.pages;

import org.eclipse.osgi.util.NLS;

/**
 * NLS Message Accessor class that provides access to the strings contained in a
 * messages.properties resource bundle.
 *
 */
@SuppressWarnings("javadoc")
public class Messages extends NLS {

  /**
   * Resolves to this package's name plus ".messages", so the properties file must sit in the same
   * package as this class.
   */
  private static final String BUNDLE_NAME = Messages.class
      .getPackageName() + ".messages"; //$NON-NLS-1$

  /**
   * Private so the class is only used through its static fields.
   */
  private Messages() {
  }

  /**
   * NLS assigns each value by matching a bundle key to a field name, so renaming a field without
   * renaming its key leaves that field without its bundle text.
   */
  public static String PageLinkMapConfigurator_InputSectionsColumnName;
  public static String PageLinkMapConfigurator_OutputSectionColumnName;
  public static String PageLinkMapConfigurator_DefaultMappingsSectionName;
  public static String PageLinkMapConfigurator_CreateUserMappingDlg_Description;
  public static String PageLinkMapConfigurator_CreateUserMappingDlg_Title;
  public static String PageLinkMapConfigurator_CreateUserMappingDlg_ToolTip;
  public static String PageLinkMapConfigurator_NewUserMappingToolItemName;
  public static String PageLinkMapConfigurator_NewUserMappingToolItemName_ToolTip;
  public static String PageLinkMapConfigurator_PageDescription;
  public static String PageLinkMapConfigurator_PageName;
  public static String PageLinkMapConfigurator_PageShortName;
  public static String PageLinkMapConfigurator_PageSummaryDescription;
  public static String PageLinkMapConfigurator_RemoveUserMappingToolItemName;
  public static String PageLinkMapConfigurator_RemoveUserMappingToolItemName_ToolTip;
  public static String PageLinkMapConfigurator_InputSectionNameErrorMessage;
  public static String PageLinkMapConfigurator_UserMappingsSectionName;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
