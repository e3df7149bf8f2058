/*
 * Static helpers that write error statuses to this plug-in's Eclipse log. getBundle looks up the
 * bundle by PLUGIN_ID and caches it in fBundle, and getLog builds on it. log silently drops the
 * status when the bundle cannot be found, and logException wraps a message and exception into an
 * ERROR status.
 */
package com.velrator.cdt.managedbuild.re.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class AsspMBPluginUtils {

    private static Bundle fBundle;
	public final static String PLUGIN_ID = "com.velrator.cdt.managedbuild.re"; //$NON-NLS-1$
    
    private AsspMBPluginUtils() {
        // hidden
    }
    
    public static @Nullable Bundle getBundle() {
        // A null lookup result is not cached, so later calls try the lookup again.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }
    
    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        } else {
            return null;
        }
    }
    
    public static void logException(String message, Exception ex) {
        log(new Status(Status.ERROR, PLUGIN_ID, message, ex));
    }
    
    public static void logException(Exception e) {
        // Logged with an empty message and only the exception.
        logException("", e);
    }
    
    public static void log(Status status) {
        ILog log = getLog();
        if (log != null) {
            log.log(status);
        }
    }

}
