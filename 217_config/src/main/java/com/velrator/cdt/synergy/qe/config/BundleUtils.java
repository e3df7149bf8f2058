/*
 * Sends status and exception reports to the Eclipse platform log of the bundle that holds this
 * class; the exception overloads wrap their input in an ERROR status tagged with PLUGIN_ID and
 * pass it to log(IStatus).
 */
package com.velrator.cdt.synergy.qe.config;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

public class BundleUtils
{
    public static final String PLUGIN_ID = "com.velrator.cdt.synergy.qe.config"; //$NON-NLS-1$

    private BundleUtils()
    {
        // not instantiable
    }

    public static void log(IStatus status)
    {
        Platform.getLog(FrameworkUtil.getBundle(BundleUtils.class)).log(status);
    }

    public static void log(String msg, Exception e)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, msg, e));
    }

    public static void log(Exception e)
    {
        log(e.getMessage(), e);
    }
}
