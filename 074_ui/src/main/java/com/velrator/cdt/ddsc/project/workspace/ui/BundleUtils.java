/*
 * Looks up the OSGi bundle for the plugin ID once, caches it, and sends error statuses to that
 * bundle's platform log. Each logging method builds an ERROR status and passes it through log.
 * When no bundle or log can be found, the status is dropped without any error.
 */
package com.velrator.cdt.ddsc.project.workspace.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class BundleUtils
{
    /**
     * The ID of the plugin.
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.workspace.ui"; //$NON-NLS-1$
    /**
     * Filled lazily by getBundle and left null until the platform returns a bundle, so the lookup
     * is retried on each call until one is found.
     */
    private static Bundle fBundle;

    private BundleUtils() {
    }

    /**
     * Retrieves the Bundle object for the plugin.
     *
     * @return the Bundle object for this plugin.
     */
    public static synchronized @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    public static void logException(Exception e)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }

    /**
     * Logs {@link org.eclipse.core.runtime.IStatus}
     *
     * @param status
     *            to be logged
     */
    public static void log(IStatus status) {
        ILog log = getLog();
        if (log != null) {
            log.log(status);
        }
    }

    public static void logError(String string)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, string));
    }

    /**
     * Returns null when getBundle finds no bundle, and log uses that null to skip writing the
     * status.
     */
    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }
}
