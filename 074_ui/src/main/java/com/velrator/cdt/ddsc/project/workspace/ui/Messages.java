/*
 * Holds localized strings that NLS fills when the class loads, reading the messages properties
 * bundle and matching each public static field to the key of the same name.
 */
package com.velrator.cdt.ddsc.project.workspace.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.project.workspace.ui.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    public static String CdtManagedBulderDdscProjectUiExtension_OpenFileErrorMessage;
    public static String CdtManagedBulderDdscProjectUiExtension_OpenFileErrorTitle;

    private Messages() {
    }

}
