package com.velrator.cdt.managedbuild.gcc.rx.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * <code>RxGccMBPluginUtils</code> is a utility class for the
 * com.velrator.cdt.managedbuild.gcc.rx plug-in. It provides commonly used methods
 *
 */
public final class RxGccMBPluginUtils {

	/**
	 * The ID of the plug-in.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.rx"; //$NON-NLS-1$

	/** The bundle object representing this plug-in. */
	private static Bundle fBundle;

	/** Private constructor because this class has only static methods. */
	private RxGccMBPluginUtils() {
	}

	/**
	 * Returns the plug-in's bundle object, and if it hasn't been created yet, it
	 * will be.
	 * 
	 * @return The bundle object.
	 */
	public static @Nullable Bundle getBundle() {
		// The bundle is looked up once and cached; a null result is not cached, so each call
		// retries the lookup until the bundle resolves.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Returns the plug-in's ILog interface, if possible.
	 * 
	 * @return The plug-in's ILog interface, if it can be retrieved. Otherwise
	 *         <code>null</code> is returned.
	 */
	private static @Nullable ILog getLog() {
		Bundle bundle = getBundle();
		if (bundle != null) {
			// When the bundle cannot be found there is no log, and callers must handle null.
			return Platform.getLog(bundle);
		} else {
			return null;
		}
	}

	/**
	 * Logs an Exception to this plug-in's log.
	 * 
	 * @param message
	 *            A human-readable message, localized to the current locale.
	 * @param ex
	 *            The exception associated with the operation.
	 */
	public static void logException(String message, Exception ex) {
		// Logging is silently skipped when no log is available, so this method never throws
		// because the bundle is missing.
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		}
	}
}
