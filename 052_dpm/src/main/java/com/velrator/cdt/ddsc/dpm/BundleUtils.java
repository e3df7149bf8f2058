package com.velrator.cdt.ddsc.dpm;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * 
 * Logging Utility for plugin
 *
 */
public class BundleUtils {

    /**
     * Plugin ID
     */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.dpm.ui"; //$NON-NLS-1$

    /**
     * Local reference to Bundle
     */
    private static Bundle fBundle = null;

    /**
     * Constructor for BundleUtils class
     */
    private BundleUtils() {
	super();
    }

    /**
     * 
     * @return bundle
     */
    public synchronized static Bundle getBundle() {
	// The bundle is looked up once and cached; a null lookup is retried on the next call.
	if (fBundle == null)
	    fBundle = Platform.getBundle(PLUGIN_ID);
	return fBundle;
    }

    /**
     * Logs exception
     * 
     * @param e
     *            - the exception Exception Object
     */

    public static void logException(Exception e) {
	// The exception message may be null; the exception itself is still attached to the status.
	log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));

    }

    /**
     * Logs status
     * 
     * @param status
     *            - IStatus status
     */
    public static void log(IStatus status) {
	// Logging is skipped silently when no log is available.
	ILog log = Platform.getLog(BundleUtils.class);
	if (log != null)
	    log.log(status);

    }

    /**
     * Logs an error status carrying only a message, with no exception attached.
     */
    public static void logError(String message) {
	log(new Status(IStatus.ERROR, PLUGIN_ID, message));

    }
}
