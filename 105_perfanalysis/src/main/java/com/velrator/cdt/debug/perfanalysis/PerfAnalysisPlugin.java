/*
 * Gives static access to this bundle, its context and its log without needing a started activator
 * instance. Each getter looks its value up through Platform on first use and keeps it in a static
 * field; a null result is not kept, so the lookup is tried again on the next call. The log methods
 * drop a status silently when no log can be obtained. Info messages are logged every time, with no
 * debugging check.
 */
package com.velrator.cdt.debug.perfanalysis;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PerfAnalysisPlugin
{
    public static final String PLUGIN_ID = "com.velrator.cdt.debug.perfanalysis"; //$NON-NLS-1$
    
    public static final String IMG_CLOSE = "icons/close_popup_dialog.png"; //$NON-NLS-1$    
    public static final String IMG_CLOSE_HOT = "icons/close_popup_dialog_hot.png"; //$NON-NLS-1$

    private static Bundle bundle;
    private static BundleContext bundleContext;
    private static ILog log;

    private PerfAnalysisPlugin()
    {
    }

    private static ILog getLog()
    {
        // Platform.getLog needs the bundle. While getBundle returns null, this returns null, and
        // every log call does nothing.
        if (log == null)
        {
            Bundle bundle = getBundle();

            if (bundle != null)
            {
                log = Platform.getLog(bundle);
            }
        }

        return log;
    }

    public static void log(IStatus status)
    {
        ILog log = getLog();

        if (log != null)
        {
            log.log(status);
        }
    }

    public static void log(String message)
    {
        log(new Status(IStatus.INFO, PLUGIN_ID, message));
    }

    public static void logError(String errorMessage)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage));
    }

    public static void logError(String errorMessage, Exception exception)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, exception));
    }

    public static Bundle getBundle()
    {
        if (bundle == null)
        {
            bundle = Platform.getBundle(PLUGIN_ID);
        }

        return bundle;
    }

    /**
     * OSGi gives a bundle context only while the bundle is starting, active or stopping, so this
     * can return null before activation. Once found, the context stays cached.
     */
    public static BundleContext getBundleContext()
    {
        if (bundleContext == null)
        {
            Bundle bundle = getBundle();

            if (bundle != null)
            {
                bundleContext = bundle.getBundleContext();
            }
        }

        return bundleContext;
    }

}
