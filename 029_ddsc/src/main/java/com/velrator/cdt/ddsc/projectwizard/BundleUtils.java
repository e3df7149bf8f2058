/*
 * Static helpers that find this plug-in's OSGi bundle, cache it once found, and send statuses,
 * exceptions, errors and warnings to that bundle's platform log. Every logging method goes through
 * getLog and does nothing when the bundle cannot be found, for example outside a running OSGi
 * framework. openExceptionErrorDialog logs the exception first and then shows it in an
 * ErrorDialog.
 */
package com.velrator.cdt.ddsc.projectwizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class BundleUtils {

    /**
     * The plug-in identifier of this bundle (value <code>"com.velrator.cdt.ddsc.projectwizard"</code>).
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.projectwizard"; //$NON-NLS-1$
    /**
     * Set lazily inside the synchronized getBundle; it stays null, and the lookup is retried,
     * until Platform.getBundle finds the bundle.
     */
    private static Bundle fBundle;

    /*
     * Disable instantiation - all methods are static.
     */
    private BundleUtils() {
    }

    /**
     * Synchronized so that concurrent first calls do not race on the cache field; a null result is
     * not cached.
     */
    public static synchronized @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    public static void log(IStatus status) {
        ILog log = getLog();
        if (log != null) {
            log.log(status);
        }
    }

    public static void logException(Exception e) {
        logException(null, e);
    }

    public static void logException(String errorMsg, Exception e) {
        ILog log = getLog();
        if (log != null) {
            String message = ""; //$NON-NLS-1$
            // A prefix is added only for non-empty text, e.g. "Copy failed" with exception message
            // "disk full" gives "Copy failed: disk full". String concatenation turns a null
            // exception message into the text "null".
            if (errorMsg != null && !errorMsg.isEmpty()) {
                message = errorMsg + ": "; //$NON-NLS-1$
            }
            message += e.getMessage();
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
        }
    }

    public static void logError(String msg) {
        ILog log = getLog();
        if (log != null) {
            String message = ""; //$NON-NLS-1$
            if (msg != null && !msg.isEmpty()) {
                message = msg + ": "; //$NON-NLS-1$
            }
            // Logged with ERROR severity and no exception attached, unlike logException.
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message));
        }
    }

    public static void logWarning(String msg) {
        ILog log = getLog();
        if (log != null) {
            String message = ""; //$NON-NLS-1$
            if (msg != null && !msg.isEmpty()) {
                // Warnings keep the caller's text unchanged, with no suffix added.
                message = msg;
            }
            log.log(new Status(IStatus.WARNING, PLUGIN_ID, message));
        }
    }

    public static void openExceptionErrorDialog(Shell shell, InvocationTargetException exception,
            String title, String message) {

        BundleUtils.logException(exception);

        IStatus status;
        // When the wrapped cause is a CoreException, its own status, children included, reaches
        // the dialog; any other cause is wrapped in a single new ERROR status.
        if (exception.getCause() instanceof CoreException) {
            status = ((CoreException) exception.getCause()).getStatus();
        } else {
            status = new Status(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception);
        }

        // The mask limits the dialog's detail list to entries with ERROR or WARNING severity.
        ErrorDialog.openError(shell, title, message, status, IStatus.ERROR | IStatus.WARNING);
    }

    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }
}
