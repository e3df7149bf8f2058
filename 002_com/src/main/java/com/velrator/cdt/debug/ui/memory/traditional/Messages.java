/*
 * Binds the localized strings in the messages bundle to the matching public static fields by name
 * when the class is first loaded.
 */
package com.velrator.cdt.debug.ui.memory.traditional;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.ui.memory.traditional.messages"; //$NON-NLS-1$

    public static String R_TraditionalRendering_REFRESH_INTERVAL;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}
}
