/*
 * Holds this plug-in's ID and static helpers that look up its OSGi bundle and write ERROR statuses
 * to the platform log.
 */
package com.velrator.cdt.ddsc.trustzone.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.trustzone.ui"; //$NON-NLS-1$
	private static Bundle fBundle;

	private BundleUtils() {
	}

	/**
	 * @return the bundle
	 */
	public static synchronized Bundle getBundle() {
		// Cached after the first lookup; a null result is not cached, so the lookup repeats on the
		// next call.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Log an exception
	 *
	 * @param e
	 */
	public static void logException(Exception e) {
		// The exception's message becomes the status text, and the exception is attached so its
		// stack trace is logged.
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	/**
	 * Log a status
	 *
	 * @param status
	 */
	public static void log(IStatus status) {
		// A null log drops the status without any error.
		ILog log = Platform.getLog(BundleUtils.class);
		if (log != null) {
			log.log(status);
		}
	}

	/**
	 * Log an error
	 *
	 * @param message
	 */
	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}
}
