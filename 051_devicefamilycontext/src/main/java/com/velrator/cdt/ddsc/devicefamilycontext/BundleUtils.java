/*
 * Finds this plug-in's OSGi bundle by its identifier on first use and keeps it in a static field.
 * The bundle is then used to reach the platform log, where logException records an exception as an
 * error status with its message. When the bundle is absent, nothing is logged.
 */
package com.velrator.cdt.ddsc.devicefamilycontext;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/** Utility class for accessing bundle level information. */
public class BundleUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.devicefamilycontext"; //$NON-NLS-1$

	private static @Nullable Bundle fBundle;

	private BundleUtils() {
	}

	public static synchronized @Nullable Bundle getBundle() {
		// A null lookup is not cached, so a later call tries the registry again.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}

	public static void logException(Exception e) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}
}
