package com.velrator.cdt.managedbuild.velrator.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * A MBUIPlugin utilities class
 */
@SuppressWarnings("deprecation")
public final class RTcMBUIPluginUtils {
    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ui"; //$NON-NLS-1$
    private static Bundle fBundle;

    // Cannot create an instance of this class
    private RTcMBUIPluginUtils() {
        // do nothing
    }

    /**
     * Get the plug-in {@link Bundle} object.
     *
     * @return bundle or <code>null</code> if no such bundle.
     */
    public static @Nullable Bundle getBundle() {
        // The bundle is looked up once and cached; a null result is not cached, so the lookup
        // repeats on every call until the bundle is found.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    /**
     * Returns null when the plug-in bundle is not installed or not resolved.
     */
    private static @Nullable ILog getLog() {
        final Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }

    /**
     * Logs a message and exception to {@link ILog}.
     * If bundle is <code>null</code>, does nothing.
     *
     * @param message
     *            exception message (top level exception)
     * @param ex
     *            exception to log
     */
    public static void logException(final String message, final Exception ex) {
        final ILog log = getLog();
        if (log != null) {
            // Nothing is logged when the bundle cannot be found, so failures go unreported rather
            // than raising an error here.
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
        }
    }

}
