/*
 * Static logging helpers: getBundle looks up and caches the OSGi bundle for PLUGIN_ID, getLog gets
 * the Eclipse log for that bundle, and logException records an ERROR status with the message and
 * exception; nothing is logged when the bundle cannot be found.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class RzGccMBPluginUtils {

	private RzGccMBPluginUtils() {
	}

	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.rz";

	private static Bundle fBundle;

	public static @Nullable Bundle getBundle() {
		// Only a non-null bundle is cached, so the lookup repeats on each call while it returns
		// null.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/** @return the plugin's log */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null)
			return Platform.getLog(bdl);
		return null;
	}

	/**
	 * Log an exception
	 * 
	 * @param message
	 * @param ex
	 */
	public static void logException(String message, Exception ex) {
		ILog log = getLog();
		if (log != null)
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
	}
}
