/*
 * Loads the localized strings for the board UI: on class load, the static block fills each public
 * String field from the messages bundle in this package, keyed by the field name.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
    public static String BoardViewerLabelProvider_BoardNotSpecified;
    public static String BoardPropertySource_disabled_tooltip;
    public static String BoardPropertySource_inherited_tooltip;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
