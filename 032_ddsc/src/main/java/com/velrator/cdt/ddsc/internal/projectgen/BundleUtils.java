/*
 * Writes error statuses, and any status it is given, to the Eclipse platform log of the bundle
 * whose id is PLUGIN_ID. The bundle is looked up through the platform on first use and cached in a
 * static field. Every logging method builds a Status and passes it through log(). log() drops the
 * status without any notice when neither the bundle nor its log can be found.
 */
package com.velrator.cdt.ddsc.internal.projectgen;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Helper functions for logging.
 */
public class BundleUtils {
    
    /**
     * Bundle ID.
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.projectgen";
    
 
    /** Plugin bundle. */
    private static Bundle fBundle;    
    /**
     * Accessor for the Bundle object of the currently active plugin. Mimics
     * JFace's <code>AbstractUIPlugin.getBundle()</code>
     * implementation.
     *
     * @return Bundle Bundle of currently active plugin
     */
    public static synchronized @Nullable Bundle getBundle() {
        // A null lookup result is not cached, so the platform lookup is repeated on every call
        // until the bundle is found.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    private BundleUtils() {
        
    }

    public static void logException(Exception e) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }

    public static void logException(String message, Exception e) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
    }

    /**
     * Does nothing when getLog() returns null, so logging before the bundle is available loses the
     * status rather than failing.
     */
    public static void log(IStatus status) {
        ILog log = getLog();
        if (log != null) {
            log.log(status);
        }
    }

    public static void logError(String message) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, message));
    }

    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }
    
    
	
    
}
