package com.velrator.cdt.ddsc.project.idegeneric.e2.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Utilities for this bundle.
 */
public class BundleUtils {

    /**
     * ID of the bundle.
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.idegeneric.e2";

    /**
     * Constructor.
     */
    private BundleUtils() {
    }

    /**
     * Writes a status into the log.
     * 
     * @param status status to write
     */
    public static void log(IStatus status) {
        getLog().log(status);
    }

    /**
     * Writes an error into the log.
     * 
     * @param message message text
     */
    public static void logError(String message) {
        // Logged with severity ERROR under this bundle's ID.
        BundleUtils.log(new Status(IStatus.ERROR, PLUGIN_ID, message));
    }

    /**
     * Writes an exception into the log.
     * 
     * @param exc exception
     */
    public static void log(Exception exc) {
        // Status message is the exception's own message, which may be null; the exception itself
        // is attached so its stack trace is logged too.
        BundleUtils.log(new Status(IStatus.ERROR, PLUGIN_ID, exc.getMessage(), exc));
    }

    /**
     * @return log
     */
    private static ILog getLog() {
        // Log is looked up from this class on each call, so the bundle that loaded it owns the
        // entries.
        return Platform.getLog(BundleUtils.class);
    }

}
