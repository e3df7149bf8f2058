/*
 * Holds the toolchain tab's localized strings. When the class loads, NLS fills each public static
 * field from the messages bundle entry that has the same name.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rz.ui.tabs.messages"; //$NON-NLS-1$

    public static String RzToolchainTabAdditionalTools;
    public static String RzToolchainTabCreateFlash;
    public static String RzToolchainTabCreateLibgen;
    public static String RzToolchainTabCreateCommand;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {  
    }
  
}
