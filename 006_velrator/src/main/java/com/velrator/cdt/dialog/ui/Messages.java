package com.velrator.cdt.dialog.ui;

import org.eclipse.osgi.util.NLS;

/**
 * This class contains text messages used by message dialog Link.
 *
 */
@Deprecated(forRemoval = true)
public class Messages extends NLS {
  /**
   * Base name of the properties file whose keys must match the public static field names below.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.dialog.ui.messages"; //$NON-NLS-1$
  /**
   * Filled by NLS.initializeMessages from the bundle; a key absent from the file leaves a
   * placeholder text instead.
   */
  public static String messageDialogLink_EmptyCommandString;
  public static String messageDialogLink_MissingHTMLLinkElement;
  public static String messageDialogLink_OK;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * No instances; the class only carries the static message fields.
   */
  private Messages() {
  }
}
