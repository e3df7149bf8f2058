/*
 * Binds each public static String field below to the entry of the same name in the message
 * properties bundle, so wizard pages can read their localized text as plain fields.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle for wizard text elements.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle that NLS.initializeMessages reads, written in dotted
     * package form.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages.messages"; //$NON-NLS-1$
    public static String RL78CpuOptionsPageTitle;
    public static String RL78LibraryProjectWizardTcDesclib;
    public static String RL78LibraryProjectWizardTcTitle;
    public static String RL78ProjectWizardTcDescExe;
    public static String RL78ProjectWizardTcTitle;
    public static String RL78CgOnlyCodeAssistPageCgDescription;
    public static String RL78CgOnlyCodeAssistPageCgCheckboxLabel;
    public static String RL78CgOnlyCodeAssistPageErrorNoCgTool;
    public static String RL78ScOnlyCodeAssistPageCgCheckboxLabel;
    public static String RL78ScOnlyCodeAssistPageErrorNoCgTool;
    public static String RL78ScOnlyCodeAssistPagePageDescription;
    public static String RL78CgOnlyCodeAssistPagePageDescription;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class only holds static fields, so it is never instantiated.
     */
    private Messages() {
    }
}
