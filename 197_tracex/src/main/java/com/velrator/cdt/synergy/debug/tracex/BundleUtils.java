package com.velrator.cdt.synergy.debug.tracex;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Utility methods for accessing this plug-in's bundle and its log.
 */
public class BundleUtils {
    public static final String PLUGIN_ID = "com.velrator.cdt.synergy.debug.tracex"; //$NON-NLS-1$

    private static Bundle fBundle = null;

    private BundleUtils() {
    }

    /**
     * The bundle lookup is cached once found; while it returns null it is retried on every call.
     * Synchronized so concurrent callers see one cached value.
     */
    public static synchronized @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    /**
     * Wraps the given exception in an error status and logs it.
     */
    public static void logException(Exception e) {
        // The exception message may be null; the exception itself is still attached to the status.
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }

    /**
     * Rather than requiring each requesting class to perform multiple steps in
     * order to output an exception into the bundle's log, all requests for
     * exception logging are passed through this wrapper method, which will
     * retrieve the bundle's log into which to input the current message +
     * exception object typically utilized through the "logException(Exception)"
     * wrapper method
     */
    public static void log(IStatus status) {
        ILog log = getLog();
        // Without a bundle the status is dropped silently rather than failing the caller.
        if (log != null) {
            log.log(status);
        }
    }

    /**
     * Returns the log of this plug-in's bundle, or null if the bundle is not
     * available.
     */
    private static @Nullable ILog getLog() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            return Platform.getLog(bundle);
        }
        return null;
    }

}
