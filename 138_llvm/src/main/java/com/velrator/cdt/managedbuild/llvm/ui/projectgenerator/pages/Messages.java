/*
 * Localized strings for the library generator pages; at class load NLS reads the properties file
 * named by BUNDLE_NAME and assigns each entry to the public static field whose name matches its
 * key.
 */
package com.velrator.cdt.managedbuild.llvm.ui.projectgenerator.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.ui.projectgenerator.pages.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

    public static String LibraryGeneratorSettingsPage_source;
    public static String LibraryGeneratorSettingsPage_title;
    public static String LibraryGeneratorSettingsPage_type;
}
