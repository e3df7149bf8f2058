/*
 * Looks up this plug-in's OSGi bundle and sends error statuses and exceptions to that bundle's
 * platform log. When the bundle cannot be found, the messages are silently dropped.
 */
package com.velrator.cdt.synergy.launch;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class BundleUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.launch";

	private BundleUtils() {
	}

	private static Bundle fBundle = null;

	/**
	 * Only a non-null result is cached, so a missing bundle is looked up again on the next call.
	 * The method is synchronized so concurrent callers do not race on the field.
	 */
	public static synchronized @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	public static void logException(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	public static void log(IStatus status) {
		ILog log = getLog();
		if (log != null) {
			log.log(status);
		}
	}

	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	/**
	 * Returns null when the bundle is missing, which is why log skips writing.
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}
}
