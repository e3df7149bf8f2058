package com.velrator.cdt.ddsc.standalone.wizard.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Static helpers that send messages to this plug-in's Eclipse log under PLUGIN_ID; the class
 * cannot be instantiated.
 */
public class BundleUtils
{
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.standalone.wizard"; //$NON-NLS-1$

    private BundleUtils()
    {
        // Intentionally empty
    }

    /**
     * Log an exception
     *
     * @param errorMessage
     *            Message to display with the status
     * @param e
     *            the exception thrown
     */
    public static void logException(String errorMessage, Exception e)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
    }

    public static void logError(String msg)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
    }

    public static void log(IStatus status)
    {
        // The log is looked up from this class on every call, so it follows whichever bundle
        // loaded BundleUtils.
        ILog log = Platform.getLog(BundleUtils.class);
        log.log(status);
    }
}
