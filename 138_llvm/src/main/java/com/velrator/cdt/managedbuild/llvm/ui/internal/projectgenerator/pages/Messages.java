/*
 * Holds localized strings; at class load NLS fills each public static String field from the
 * messages properties file, matching each field name to a key.
 */
package com.velrator.cdt.managedbuild.llvm.ui.internal.projectgenerator.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.ui.internal.projectgenerator.pages.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}

    public static String LibraryTypeComposite_desc;
}
