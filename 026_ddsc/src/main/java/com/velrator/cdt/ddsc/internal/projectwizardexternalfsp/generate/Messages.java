/*
 * Holds the localized strings that project generation uses for progress steps and error reports,
 * through the Eclipse NLS mechanism. The static initializer loads the properties bundle named by
 * BUNDLE_NAME and fills each public static String field from the key that has the same name.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.generate;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.generate.messages"; //$NON-NLS-1$

    private Messages() {
    }

    static {
        // Runs once, when the class is first loaded, so every field is filled before any caller
        // can read it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);        
    }

    /**
     * Field names must match the bundle keys exactly; renaming one side alone leaves that field
     * without its text.
     */
    public static String DdscProjectGenerator_ProgressMainCreatingProject;
    public static String DdscProjectGenerator_ProgressCreate;
    public static String DdscProjectGenerator_ProgressLibraryConfiguration;
    public static String DdscProjectGenerator_ProgressContentGeneration;
    public static String DdscProjectGenerator_ProgressApplyingSettings;
    public static String DdscProjectGenerator_ProgressThreadEntryGeneration;
    public static String DdscProjectGenerator_ProgressLinkerScriptCopy;
    public static String DdscProjectGenerator_ProgressLaunchConfigsGeneration;

    public static String DdscProjectGenerator_ErrorLibraryNotInit;
    public static String DdscProjectGenerator_ErrorLinkerScriptNotFound;
    public static String DdscProjectGenerator_ErrorLinkerScriptCopy;
    public static String DdscProjectGenerator_ErrorToolchainIDNotAvailable;
    public static String DdscProjectGenerator_ErrorLaunchConfigDeviceUnavailable;
    public static String InvalidFamilyContextName;
}
