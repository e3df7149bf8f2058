/*
 * Holds the validator's localized texts, filled from the messages bundle by NLS when the class
 * loads: the line-not-found placeholder, the element-not-found format and the progress label.
 */
package com.velrator.cdt.ddsc.internal.contentgen.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.contentgen.utils.messages";

    public static String LineNumberNotFound;

    public static String ElementNotFound;

    public static String ValidateMdfFile;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
