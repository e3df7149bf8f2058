package com.velrator.cdt.ddsc.internal.ddsccommon.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings.
 *
 */
public class Messages extends NLS {
    /**
     * The bundle is the messages properties file in this same package; it must have a key for
     * every public field.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName()
        + ".messages"; //$NON-NLS-1$

    private Messages() {
        // Do not instantiate
    }

    /** Text for Column Problem. */
    public static String InfoListDialog_ColumnProblem;

    static {
        // Fills the static string fields from the bundle when the class loads.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
