/*
 * Routes plain messages and exceptions to the Eclipse platform log of the bundle that loaded this
 * class. Every logging overload ends in log(level, message, exception), which wraps its arguments
 * in a Status tagged with PLUGIN_ID. getLogger looks up the bundle context again through
 * FrameworkUtil on each call, so outside an OSGi runtime nothing is logged and no error is raised.
 */
package com.velrator.cdt.ddsc.pinconfigurator;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Static utilities related to bundles
 */
@SuppressWarnings("javadoc")
public class BundleUtils
{

    /**
     * Used as the plugin identifier of every Status this class creates.
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.pinconfigurator"; //$NON-NLS-1$

    private BundleUtils()
    {
    }

    /**
     * @return Eclipse bundle context
     */
    public static BundleContext getBundleContext()
    {
        Bundle bundle = FrameworkUtil.getBundle(BundleUtils.class);
        // FrameworkUtil returns null when this class was not loaded by an OSGi bundle, for example
        // in plain JUnit runs.
        if ( bundle == null )
        {
            return null;
        }
        return bundle.getBundleContext();
    }

    public static void logException(Throwable ex)
    {
        log(IStatus.ERROR, null, ex);
    }

    public static void logException(String key, Throwable ex)
    {
        // The key becomes the status message text.
        log(IStatus.ERROR, key, ex);
    }

    public static void log(String message)
    {
        log(IStatus.INFO, message, null);
    }

    public static void log(int level, String message)
    {
        log(level, message, null);
    }

    public static void log(int level, String message, Throwable exception)
    {
        ILog logger = getLogger();
        // With no logger the entry is dropped silently.
        if ( logger != null )
            logger.log(new Status(level, PLUGIN_ID, message, exception));
    }

    private static ILog getLogger()
    {
        BundleContext context = getBundleContext();
        if ( context == null )
        {
            return null;
        }
        return Platform.getLog(context.getBundle());
    }

}
