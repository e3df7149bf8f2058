/*
 * Holds the localized wizard title and description, filled by NLS when the class loads from the
 * messages bundle in this same package, matching keys to field names.
 */
package com.velrator.cdt.ddsc.projectwizardexternalfsp.internal.wizard.application;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    public static String DdscExternalFspProjectWizard_Title;
    public static String DdscExternalFspProjectWizard_Description;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
        // Nothing to do
    }
}
