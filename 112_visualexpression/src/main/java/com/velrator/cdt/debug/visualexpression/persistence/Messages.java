/*
 * Loads the progress texts for the load and save jobs from this package's message bundle.
 */
package com.velrator.cdt.debug.visualexpression.persistence;

import org.eclipse.osgi.util.NLS;

/**
 * Access to the message resource bundle.
 *
 */
public class Messages extends NLS {

    /**
     * Base name of the properties bundle.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.persistence.messages"; //$NON-NLS-1$

    /**
     * Filled from the bundle key of the same name when the class loads.
     */
    public static String VEPreferencesManager_ProgressMsg_LoadingState;
    public static String VEPreferencesManager_ProgressMsg_SavingState;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
