package com.velrator.cdt.managedbuild.velrator.misrachecker.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class CustomBuildPluginUtils {

	/**
	 * The plug-in identifier.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.misrachecker"; //$NON-NLS-1$

	/**
	 * The bundle.
	 */
	private static Bundle fBundle;

	private CustomBuildPluginUtils() {
		// Do nothing by default
	}

	/**
	 * Returns the plug-in bundle.
	 *
	 * @return the bundle
	 */
	public static @Nullable Bundle getBundle() {
		// The bundle is looked up on first use and then kept; without synchronization, concurrent
		// first calls may each do the lookup.
		if (null == fBundle) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Returns the log of this plug-in.
	 *
	 * @return the log, or <code>null</code> if the bundle is not available
	 */
	private static @Nullable ILog getLog() {
		// Logging is silently skipped when the bundle cannot be found, so callers never get an
		// error back from logging.
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}

		return null;
	}

	/**
	 * Logs the specified throwable with this plug-in's log.
	 *
	 * @param message
	 *            a human-readable message, localized to the current locale
	 * @param ex
	 *            an exception to be logged, or <code>null</code> if no
	 *            exception to be logged
	 */
	public static void logException(String message, Exception ex) {
		ILog log = getLog();
		if (null != log) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		}
	}

}
