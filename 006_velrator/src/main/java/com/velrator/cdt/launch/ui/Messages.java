package com.velrator.cdt.launch.ui;

import org.eclipse.osgi.util.NLS;

/**
 * This class is for storing Strings to be built for launch config.
 *
 */
public class Messages extends NLS {
    /**
     * Keys in the bundle must match the names of the static fields below.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.launch.ui.messages"; //$NON-NLS-1$

    public static String AddressComposite_SymbolsButtonLabel;    

    public static String BrowseHewDirectory_Browse;
    public static String BrowseHewDirectory_DebugHEW_Label;
    public static String BrowseHewDirectory_HEWPathLabel;
    public static String BrowseHewDirectory_SelectHEWPathLabel;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only holds static fields, so no instances are made.
     */
    private Messages() {
    }

}
