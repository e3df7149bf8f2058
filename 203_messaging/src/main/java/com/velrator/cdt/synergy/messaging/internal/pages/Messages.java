/*
 * Holds localized tooltip strings for the messaging dialogs. The static block has NLS fill each
 * public static field from the properties bundle named by BUNDLE_NAME, matching keys to field
 * names.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.velrator.cdt.synergy.messaging.internal.pages.messages";

  public static String NewElementDialog_NameToolTip;
  public static String NewElementDialog_SymbolToolTip;
  public static String NewEventClassDialog_NameToolTip;
  public static String NewEventClassDialog_SymbolToolTip;
  public static String NewEventClassDialog_PayloadHeaderToolTip;
  public static String NewEventClassDialog_PayloadToolTip;
  public static String NewEventClassDialog_PayloadTypeToolTip;
  public static String NewSubscriberDialog_ThreadToolTip;
  public static String NewSubscriberDialog_StartToolTip;
  public static String NewSubscriberDialog_EndToolTip;
  
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private so the class is never instantiated; the strings are read only as static fields.
   */
  private Messages() {
  }

}
