/*
 * Exposes localized strings for this package; the static block has NLS fill each public static
 * String field from the messages bundle, matched by field name.
 */
package com.velrator.cdt.ddsc.devassist.proxy;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.devassist.proxy.messages"; //$NON-NLS-1$

    private Messages() {
        // no instances
    }

    /**
     * Format string that takes a project name, the current item number and the total count.
     */
    public static String SwpConfigurationProxyManager_ProjectStatus;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

}
