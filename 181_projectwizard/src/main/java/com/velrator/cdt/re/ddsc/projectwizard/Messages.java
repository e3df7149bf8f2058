/*
 * Loads strings from the named bundle into the public static fields when the class initializes,
 * matching each key to a field name.
 */
package com.velrator.cdt.re.ddsc.projectwizard;

import org.eclipse.osgi.util.NLS;

/**
 * Messages.
 *
 */
public class Messages extends NLS {

  private static final String BUNDLE_NAME = "com.velrator.cdt.re.ddsc.projectwizard.messages"; //$NON-NLS-1$

  public static String ReDdscProjectWizard_WizardName;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }

}
