package com.velrator.cdt.managedbuild.gcc.core.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class RGccMBPluginUtils {

    public final static String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.core";

    /**
     * Cached after the first non-null lookup. While the bundle is missing it stays null and each
     * call looks it up again.
     */
    private static @Nullable Bundle fBundle = null;
    /**
     * utility class not need an instance
     */
    private RGccMBPluginUtils() {
    }

    /**
     * get bundle information 
     * 
     * @return bundle, returns null if the bundle was not active
     */
    public static @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    /**
     * get logger from bundle 
     * 
     * @return returns null if the bundle was not active
     */
    private static @Nullable ILog getLog() {
        Bundle bundle = getBundle();
        // No bundle means no log, so callers must handle null.
        return (bundle != null) ? Platform.getLog(bundle) : null;
    }

    /**
     * log exception using logger
     * 
     * @param message message to log
     * @param ex exception
     */
    public static void logException(String message,Exception ex) {
        ILog log = getLog(); 
        // When no log is available the message and exception are dropped without any output.
        if (log != null) {
            log.log (new Status( IStatus.ERROR, PLUGIN_ID, message, ex) );
        }

    }
}
