package com.velrator.cdt.managedbuild.velrator.ccrl;

import org.eclipse.osgi.util.NLS;

/**
 * Translatable strings externalized from source code.
 */
public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.messages"; //$NON-NLS-1$

    private Messages()
    {
        // Do not instantiate
    }

    /**
     * NLS fills this field from the bundle key of the same name when the class loads, so renaming
     * it needs the matching key renamed too.
     */
    public static String VelratorCCRLExternalBuildRunner_Message_MissingDspTool;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
