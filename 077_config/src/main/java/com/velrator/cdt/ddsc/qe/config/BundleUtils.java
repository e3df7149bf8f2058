package com.velrator.cdt.ddsc.qe.config;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Utilities for this plugin.
 */
public class BundleUtils {
	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.qe.config"; //$NON-NLS-1$

	private BundleUtils() {
		// Utility class
	}

	/**
	 * Add a log to platform log.
	 *
	 * @param status {@link IStatus} instance.
	 */
	public static void log(IStatus status) {
		// The log belongs to the bundle that loaded this class, so entries are attributed to this
		// plug-in whichever caller passes the status.
		Platform.getLog(FrameworkUtil.getBundle(BundleUtils.class)).log(status);
	}

	/**
	 * Add a log to platform log.
	 *
	 * @param msg Message to write to log.
	 * @param e Exception to write the message an.
	 */
	public static void log(String msg, Exception e) {
		// Always logged at ERROR severity, whatever the exception; the exception is attached so
		// its stack trace appears in the log.
		log(new Status(IStatus.ERROR, PLUGIN_ID, msg, e));
	}

	/**
	 * Add an error message to platform log.
	 *
	 * @param msg Message to write to log.
	 */
	public static void logError(String msg) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
	}
}
