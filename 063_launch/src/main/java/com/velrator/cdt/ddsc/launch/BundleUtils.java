/*
 * Provides the plugin's logging: getBundle looks up the OSGi bundle by PLUGIN_ID and caches it,
 * getLog turns that bundle into the platform log, and every log helper wraps its input in an error
 * Status and hands it to log, which silently drops the status when no bundle or log is available.
 */
package com.velrator.cdt.ddsc.launch;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class BundleUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.launch"; //$NON-NLS-1$

	private static Bundle fBundle;

	private BundleUtils() {

	}

	public synchronized static Bundle getBundle() {
		// A null result is not remembered, so the lookup runs again on each call until the bundle
		// resolves.
		if (fBundle == null)
			fBundle = Platform.getBundle(PLUGIN_ID);

		return fBundle;
	}

	public static void logException(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	public static void logException(String message, Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));

	}

	public static void log(IStatus status) {
		ILog log = getLog();
		if (log != null)
			log.log(status);
	}

	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	private static ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null)
			return Platform.getLog(bdl);
		return null;

	}

}
