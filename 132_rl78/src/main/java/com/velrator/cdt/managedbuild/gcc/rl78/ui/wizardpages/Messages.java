/*
 * Holds the localized strings for the RL78 wizard pages. NLS fills each public static field from
 * the bundle entry of the same name when the class loads.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages.messages"; //$NON-NLS-1$

    public static String RL78CpuOptionsPageTitle;

    public static String RL78ProjectWizardTcTitle;
    public static String RL78ProjectWizardTcDescExe;
    public static String RL78LibraryProjectWizardTcTitle;
    public static String RL78LibraryProjectWizardTcDesclib;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    };
}
