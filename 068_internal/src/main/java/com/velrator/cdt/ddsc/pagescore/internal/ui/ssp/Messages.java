/*
 * Holds the localized texts used by the FSP version helper. On class load, NLS.initializeMessages
 * fills each public static String field from this package's messages bundle, matching keys to
 * field names.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.ssp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
    public static String FSPVersionHelper_FSPChange_Consequences;
    public static String FSPVersionHelper_FSPChange_OverwriteComponents;
    public static String FSPVersionHelper_FSPChange_EditorRestartWarning;
    public static String FSPVersionHelper_FSPMissing_ProjectNamePart;
    public static String FSPVersionHelper_FSPMissing_PromptToSwitch;
    public static String FSPVersionHelper_FSPMissing_Warning;
    public static String FSPVersionHelper_Note;
    public static String FSPVersionHelper_RememberMyDecision;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor stops instances; the texts are read only through the static fields.
     */
    private Messages() {
    }
}
