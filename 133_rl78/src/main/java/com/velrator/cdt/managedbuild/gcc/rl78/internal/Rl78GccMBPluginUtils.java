package com.velrator.cdt.managedbuild.gcc.rl78.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * <code>Rl78GccMBPluginUtils</code> class contains some generally used utility
 * methods.
 */
public final class Rl78GccMBPluginUtils {

	/** Bundle identifier for the activator plugin. */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.rl78"; //$NON-NLS-1$

	/**
	 * Cached after the first lookup that finds the bundle; a null result is not cached, so later
	 * calls look it up again.
	 */
	private static Bundle fBundle;

	private Rl78GccMBPluginUtils() {
	}

	/**
	 * @return Bundle represented by {@link #PLUGIN_ID}
	 */
	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			// Initialize bundle from plugin id
			fBundle = Platform.getBundle(PLUGIN_ID);
		}

		return fBundle;
	}

	/**
	 * Returns null when the bundle cannot be found, so callers must check before logging.
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}

		return null;
	}

	/**
	 * @param message
	 *            Decription of the exception to be logged
	 * @param ex
	 *            Exception to be logged
	 */
	public static void logException(String message, Exception ex) {

		ILog log = getLog();
		// Without a bundle there is no log, and the exception is dropped silently.
		if (log != null) {
			log.log(new Status(IStatus.ERROR, Rl78GccMBPluginUtils.PLUGIN_ID,
					message, ex));
		}
	}
}
