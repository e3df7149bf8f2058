/*
 * Loads localized UI strings from the messages resource bundle into the static fields when the
 * class is first used.
 */
package com.velrator.cdt.ddsc.visualization.view;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.visualization.view.messages"; //$NON-NLS-1$
  public static String DdscVisualizationView_noSelectionText;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
