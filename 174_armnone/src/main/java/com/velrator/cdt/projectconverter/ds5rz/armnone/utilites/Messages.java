/*
 * Loads this package's localized dialog strings: the static block fills each public static field
 * from the key of the same name in the messages bundle.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.utilites;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.messages"; //$NON-NLS-1$
    public static String LinkedResource;
    public static String HEADER_MESSAGE; 
    public static String HEADING_DECORATE_START;
    public static String HEADING_DECORATE_END;
    public static String OK;
    public static String LINKED_WARNING;
    
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
