/*
 * Loads the translated strings for the debugger selection UI from the named resource bundle into
 * its public static fields.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.debuggers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.debuggers.messages"; //$NON-NLS-1$

    public static String DebuggerSelection_NoDebuggerSelected;
    public static String DebuggerSelection_NoDebuggersAvailable;
    public static String DebuggerSelection_FetchingData;
    public static String DebuggerSelection_Label_Debugger;
    public static String DebuggerSelection_Label_None;

    /**
     * NLS fills each public static String field from the bundle key with the same name.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
