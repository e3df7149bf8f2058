/*
 * Static helpers that find this plug-in's OSGi bundle once, cache it, and write error statuses to
 * that bundle's platform log. If the bundle cannot be found, logging is skipped without any error.
 */
package com.velrator.cdt.ddsc.ddsccommon.nonui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class BundleUtils {

    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccommon.nonui"; //$NON-NLS-1$

    private static Bundle fBundle;

    private BundleUtils() {
    }

    /**
     * @return this bundle.
     */
    public static synchronized @Nullable Bundle getBundle() {
        // The lookup runs lazily under the class lock. If it returns null, nothing is cached and
        // the next call tries again.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    public static void logException(Exception e) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }

    public static void log(IStatus status) {
        ILog log = getLog();
        // There is no log when the bundle lookup fails, so the status is dropped.
        if (log != null) {
            log.log(status);
        }
    }

    public static void log(String message) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, message));
    }

    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }
}
