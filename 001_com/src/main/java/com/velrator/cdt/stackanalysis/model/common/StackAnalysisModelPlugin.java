package com.velrator.cdt.stackanalysis.model.common;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Util class to log information into the Eclipse error log
 */
public class StackAnalysisModelPlugin {
    /** Identifier of the plugin */
    public static final String ID = "com.velrator.cdt.stackanalysis.model"; //$NON-NLS-1$

    /**
     * These fields are filled lazily and stay null if the bundle is not installed.
     */
    private static Bundle bundle;

    private static BundleContext bundleContext;

    private static ILog log;

    private StackAnalysisModelPlugin() {
    }

    /**
     * Returns the bundle for this plug-in. In case this plug-in has been started.
     *
     * @return the bundle of this plug-in
     */
    public static Bundle getBundle() {
        // A null lookup is not cached, so it is retried on each call.
        if (bundle == null) {
            bundle = Platform.getBundle(ID);
        }

        return bundle;
    }

    /**
     * Returns the bundle context for this plug-in. In case this plug-in has been started.
     *
     * @return the bundle context of this plug-in
     */
    public static BundleContext getBundleContext() {
        if (bundleContext == null) {
            Bundle b = getBundle();
            if (b != null) {
                // The context is null until the bundle is started, so it can stay null and be
                // fetched again later.
                bundleContext = b.getBundleContext();
            }
        }

        return bundleContext;
    }

    /**
     * Returns the log of this plug-in.
     *
     * @return the log of this plug-in
     */
    private static ILog getLog() {
        if (log == null) {
            Bundle b = getBundle();
            if (b != null) {
                // Without a bundle no log exists and every log call below is silently dropped.
                log = Platform.getLog(b);
            }
        }
        return log;
    }

    /**
     * Utility method which writes a given status to the log file
     * 
     * @param status
     *            to log
     */
    public static void log(final IStatus status) {
        ILog logger = getLog();
        // Logging never throws for a missing log; the status is just discarded.
        if (logger != null) {
            logger.log(status);
        }
    }

    /**
     * Utility method which writes a normal info message to the log
     * 
     * @param message
     *            message for the log entry
     */
    public static void log(final String message) {
        // Plain messages are logged at INFO severity under this plugin ID.
        log(new Status(IStatus.INFO, ID, message));
    }

    /**
     * Utility method which writes an error message to the log.
     * 
     * @param errorMessage
     *            error massage description for the log entry
     */
    public static void logError(final String errorMessage) {
        log(new Status(IStatus.ERROR, ID, errorMessage));
    }

    /**
     * Utility method which writes an exception to the log file
     * 
     * @param errorMessage
     *            Description of the exception
     * @param e
     *            the exception to log
     */
    public static void logError(final String errorMessage, final Exception e) {
        log(new Status(IStatus.ERROR, ID, errorMessage, e));
    }
}
