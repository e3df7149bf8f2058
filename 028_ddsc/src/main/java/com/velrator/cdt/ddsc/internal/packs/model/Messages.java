/*
 * Holds localized strings: the static block has NLS fill each public static String field from the
 * properties bundle named by BUNDLE_NAME, matching each key to the field name.
 */
package com.velrator.cdt.ddsc.internal.packs.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.packs.model.messages"; //$NON-NLS-1$

    public static String ModuleUtils_ParseModuleDescription_ReadingFile;

    public static String ModuleUtils_ReadingModuleDescriptionFile;

    static {
        // initialise resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
