package com.velrator.cdt.ddsc.packs.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * BundleUtils. Utility methods for Bundle useage in the plug-in.
 */
public class BundleUtils {

    /**
     * Bundle identifier.
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.packs.ui";

    /**
     * This plugin's Bundle.
     */
    private static Bundle fBundle;

    /**
     * Constructor. Set private as class is not to be instantiated.
     */
    private BundleUtils() {
    }

    /**
     * Get Bundle singleton.
     *
     * @return the bundle
     */
    public static synchronized @Nullable Bundle getBundle() {

        // Lookup is retried on every call until it succeeds, so a null result while the bundle is
        // not yet resolved is not cached; synchronized keeps concurrent first calls from racing on
        // the field.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }

        return fBundle;
    }

    /**
     * Logs Exception and it's message.
     *
     * @param e
     *            the exception
     */
    public static void logException(Exception e) {

        // The message may be null; the exception itself is still recorded.
        log(new Status(org.eclipse.core.runtime.IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));

    }

    /**
     * Log IStatus.
     *
     * @param status
     *            the status
     */
    public static void log(IStatus status) {

        // Logging silently does nothing when the bundle cannot be found, so callers never see an
        // exception from here.
        ILog log = getLog();
        if (log != null) {
            log.log(status);
        }
    }

    /**
     * Get ILog.
     *
     * @return the ILog
     */
    private static @Nullable ILog getLog() {
        @Nullable
        Bundle bdl = getBundle();
        if (bdl != null) {
            // The log is tied to this plug-in's bundle.
            return Platform.getLog(bdl);
        }
        return null;
    }

}
