/*
 * Holds the title and prompt of the remove confirmation dialog. The static block fills each public
 * field, by its name, from this package's messages bundle.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.ui.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    public static String CommonUiUtils_ConfimRemoveDlg_Title;
    public static String CommonUiUtils_ConfimRemoveDlg_Prompt;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
        // Do not instantiate
    }
}
