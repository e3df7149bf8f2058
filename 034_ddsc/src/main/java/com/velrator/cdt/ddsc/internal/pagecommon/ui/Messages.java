/*
 * Holds the labels of the tab table property section. The static block fills each public field, by
 * its name, from the messages bundle of this package.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    public static String TabTablePropertySection_Promote;
    public static String TabTablePropertySection_ShowInFile;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
        // Do not instantiate
    }
}
