/*
 * Binds the named properties bundle to this class through NLS when the class loads; the private
 * constructor keeps it from being instantiated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrh.internal.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}

}
