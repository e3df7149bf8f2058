/*
 * Holds the localized strings for the toolchain and device tabs. The static initializer fills each
 * public static String field from the properties bundle entry whose key matches the field name.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rl78.ui.tabs.messages"; //$NON-NLS-1$

    public static String RL78ToolchainTab0;
    public static String RL78ToolchainTabAdditionalTools;
    public static String RL78ToolchainTabCreateObjcopy;
    public static String RL78ToolchainTabCreateCommand;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
