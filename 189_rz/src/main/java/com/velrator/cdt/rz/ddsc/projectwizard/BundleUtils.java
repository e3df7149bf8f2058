/*
 * Looks up this plug-in's OSGi bundle on first use and caches it, then uses that bundle to send
 * error messages and exceptions to the platform log. Each log helper builds an error status and
 * passes it to log(), which drops the status without error when no bundle or log is available.
 */
package com.velrator.cdt.rz.ddsc.projectwizard;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class BundleUtils
{
    public static final String PLUGIN_ID = "com.velrator.cdt.rz.ddsc.projectwizard";

    private static Bundle fBundle = null;

    private BundleUtils()
    {
        
    }

    
    /**
     * Synchronized so that threads calling this for the first time at once share one lookup. A
     * null result is not cached, so later calls try the lookup again.
     */
    public static synchronized @Nullable Bundle getBundle() 
    {
        if (fBundle == null) 
        {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }
    
    public static void logException(final String message, final Exception e)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
    }

    public static void log(final IStatus status)
    {
        final ILog log = getLog();
        // With no bundle there is no log, so the status is discarded without an error.
        if (log != null)
        {
            log.log(status);
        }
    }

    public static void logError(final String message)
    {
       log(new Status(IStatus.ERROR, PLUGIN_ID, message));
    }

    private static @Nullable ILog getLog()
    {
        final Bundle bdl = getBundle();
        if (bdl != null)
        {
            return Platform.getLog(bdl);
        }
        return null;
    }    
    
}
