package com.velrator.cdt.ddsc.commonutils;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * About: Bundle Utils
 */
public class BundleUtils {
	/**
	 * Bundle id
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.commonutils";

	/**
	 * Filled lazily by getBundle and reused afterwards; a null lookup result is not cached, so the
	 * lookup is retried on the next call.
	 */
	private static Bundle fBundle = null;
	/**
	 * Never assigned in this class, so getDefault returns null and the logError and logWarning
	 * fallbacks to standard output are what runs.
	 */
	private static BundleUtils plugin = null;

	private BundleUtils() {

	}

	/**
	 * @return BundleUtils instance
	 */
	public static BundleUtils getDefault() {
		return plugin;
	}

	/**
	 * @return bundle.
	 *         It may return null.
	 */
	public static synchronized @Nullable Bundle getBundle() {
		// Synchronized so that concurrent first calls do not race on the lazy assignment.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * @param e exception
	 */
	public static void logException(Exception e) {
		// Routes through log(IStatus), so the entry is dropped silently when the bundle cannot be
		// resolved.
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	/**
	 * @param msg error message
	 */
	public static void logError(String msg) {
		// getDefault() is called up to three times; each call re-reads the static field.
		if ((BundleUtils.getDefault() != null)
				&& (BundleUtils.getDefault().getLog() != null)) {
			BundleUtils.getDefault().getLog()
					.log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
		} else {
			System.out.println(msg);
		}
	}

	/**
	 * @param msg warning message
	 */
	public static void logWarning(String msg) {
		if ((BundleUtils.getDefault() != null)
				&& (BundleUtils.getDefault().getLog() != null)) {
			BundleUtils.getDefault().getLog()
					.log(new Status(IStatus.WARNING, PLUGIN_ID, msg));
		} else {
			System.out.println(msg);
		}
	}

	/**
	 * @param status
	 *            IStatus
	 */
	public static void log(IStatus status) {
		// When no log is available the status is discarded without any fallback output.
		ILog log = getLog();
		if (log != null) {
			log.log(status);
		}
	}

	/**
	 * @param message error message to log
	 */
	public static void log(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	/**
	 * @return Log. Can be null
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}

		return null;
	}
}
