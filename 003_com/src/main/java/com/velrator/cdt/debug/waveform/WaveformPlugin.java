package com.velrator.cdt.debug.waveform;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Gives access to the plug-in's bundle, bundle context and log.
 * 
 */
public class WaveformPlugin {

    /** The plugin identifier. */
    public static final String ID = "com.velrator.cdt.debug.waveform"; //$NON-NLS-1$

    /** The bundle. */
    private static Bundle bundle = null;

    /** The bundle context. */
    private static BundleContext bundleContext = null;

    /** The log. */
    private static ILog log = null;
    
    /**
     * Constructor
     */
    private WaveformPlugin() {
    }

    /**
     * Returns the bundle.
     * 
     * @return The Bundle.
     */
    public static Bundle getBundle() {

        // The bundle is looked up once and cached. If the plug-in is not installed or resolved,
        // this stays null and the lookup repeats on the next call.
        if ( bundle == null ) {
            bundle = Platform.getBundle( ID );
        }
        return bundle;
    }

    /**
     * Returns the bundle context.
     * 
     * @return The BundleContext.
     */
    public static BundleContext getBundleContext() {

        // This is only cached once a bundle was found, so callers must allow a null result.
        if ( bundleContext == null ) {
            Bundle bundle = getBundle();
            if ( bundle != null ) {
                bundleContext = bundle.getBundleContext();
            }
        }
        return bundleContext;
    }

    /**
     * Returns the log.
     * 
     * @return The ILog.
     */
    private static ILog getLog() {

        // The log depends on the bundle. Without one, getLog returns null and the log methods
        // below do nothing.
        if ( log == null ) {
            Bundle bundle = getBundle();
            if ( bundle != null ) {
                log = Platform.getLog( bundle );
            }
        }
        return log;
    }

    /**
     * Writes the status to the log.
     * 
     * @param status
     *            The status.
     */
    public static void log( IStatus status ) {
        // When no log is available the status is dropped silently rather than throwing, so logging
        // can never break the caller.
        ILog log = getLog();
        if ( log != null ) {
            log.log( status );
        }
    }

    /**
     * Logs a message as an info status.
     * 
     * @param message
     *            The message.
     */
    public static void log( String message ) {
        // All statuses are tagged with the plug-in ID so they can be filtered in the platform log.
        log( new Status( IStatus.INFO, ID, message ) );
    }

    /**
     * Logs an error message as an error status.
     * 
     * @param message
     *            The message.
     */
    public static void logError( String message ) {
        log( new Status( IStatus.ERROR, ID, message ) );
    }

    /**
     * Logs an error message and exception as an error status.
     * 
     * @param message
     *            The message.
     * @param exception
     *            The exception, which added to the status.
     */
    public static void logError( String message, Exception exception ) {
        // The exception is kept in the status so its stack trace appears in the log.
        log( new Status( IStatus.ERROR, ID, message, exception ) );
    }
}
