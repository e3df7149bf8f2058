/*
 * Logging helper for the plugin. getBundle looks up the plugin's OSGi bundle by PLUGIN_ID and
 * caches it. getLog gets the platform log for that bundle, and the logException and logWarning
 * methods build a Status and write it there. When the bundle cannot be found, every logging call
 * does nothing.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Utility class for plugin.
 */
public class BundleUtils {

    public static final String PLUGIN_ID = "com.velrator.cdt.synergy.projectwizardexternalsynergy";

    /**
     * Cached after the first successful lookup; a null result is looked up again on the next call.
     */
    private static Bundle fBundle;

    private BundleUtils() {
    }

    public static synchronized @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }

        return fBundle;
    }

    @Nullable
    private static ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }

    public static void logException(Exception e) {
        logException(null, e);
    }

    /**
     * The message is "errorMsg: exception message", or the exception message alone when errorMsg
     * is null or empty; a null exception message is appended as the text null.
     */
    public static void logException(String errorMsg, Exception e) {
        ILog log = getLog();
        if (log != null) {
            String message = "";
            if (errorMsg != null && !errorMsg.isEmpty()) {
                message += errorMsg + ": ";
            }

            message += e.getMessage();

            log.log(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, message, e));
        }
    }

    /**
     * A non-empty message is logged as given, and a null or empty one is logged as an
     * empty string.
     */
    public static void logWarning(String msg) {
        ILog log = getLog();
        if (log != null) {
            String message = "";
            if (msg != null && !msg.isEmpty()) {
                message += msg;
            }

            log.log(new Status(IStatus.WARNING, BundleUtils.PLUGIN_ID, message));
        }
    }

}
