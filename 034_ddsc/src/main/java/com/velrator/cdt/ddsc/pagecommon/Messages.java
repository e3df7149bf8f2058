/*
 * Holds the localized UI strings of these pages: the static block reads the messages bundle of
 * this package and fills each public static String field from the entry keyed by its name.
 */
package com.velrator.cdt.ddsc.pagecommon;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    /**
     * Each field name is a key of the bundle, so renaming a field needs the key renamed too.
     */
    public static String CommonProjectUiUtils_UnableToSetFormatter;
    public static String SearchButton_text;
    public static String SearchDialog_title;
    public static String SearchAction_text;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
        // Do not instantiate
    }
}
