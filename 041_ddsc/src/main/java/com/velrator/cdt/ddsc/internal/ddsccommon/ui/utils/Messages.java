/*
 * Holds localized strings for the console code; NLS fills them from the messages bundle in this
 * package when the class loads, matching each key to its field name.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.messages"; //$NON-NLS-1$


    public static String FSPMessageConsole_InvalidFamilyId;
    public static String FSPMessageConsole_Title;
    
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}
}
