package com.velrator.cdt.ddsc.scripting;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Utilities to handle the Bundle of this plug-in: response for getting the
 * Bundle itself, and the possible objects related with it: logging
 */
public class BundleUtils {
	/** The ID of this plug-in */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.scripting"; //$NON-NLS-1$

	/**
	 * Cached after the first successful lookup; stays null and is retried on the next call while
	 * the platform cannot resolve PLUGIN_ID.
	 */
	private static Bundle fBundle;

	private BundleUtils() {
		// Does nothing. Only defined to avoid generating a public default constructor.
	}

	/**
	 * Get the bundle of this plug-in using the synchronized for avoiding concurrent accesses
	 * @return The bundle of the plugin, or <code>null</code>
	 */
	public synchronized static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			// Platform.getBundle returns null when no bundle with this symbolic name is installed,
			// so callers must handle a null result.
			fBundle = Platform.getBundle(PLUGIN_ID);
		}

		return fBundle;
	}

	/**
	 * Gets the ILog related with this bundle related with this plug-in
	 * @return The logger if any, or <code>null</code>
	 */
	private static @Nullable ILog getLog() {
		ILog result = null;

		// Resolved on every call rather than cached, so logging starts working as soon as the
		// bundle becomes resolvable.
		Bundle bundle = getBundle();
		if (bundle != null) {
			result = Platform.getLog(bundle);
		}

		return result;
	}

	/**
	 * Log an exception in the bundle's log
	 * @param message The message to log for this exception
	 * @param e The exception
	 */
	public static void logException(String message, Exception e) {
		// With no bundle there is no log, and the exception is silently dropped rather than
		// thrown.
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
		}
	}

	/**
	 * Logs an error message
	 * @param errorMessage A human description of the error
	 */
	public static void logError(String errorMessage) {
		// Like the other log methods, this is a no-op when the bundle cannot be found.
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage));
		}
	}

	/**
	 * Logs an informative message
	 * @param message A human readable message
	 */
	public static void log(String message) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.INFO, PLUGIN_ID, message));
		}
	}
}
