/*
 * Static plug-in helpers that find this plug-in's OSGi bundle by its ID and use it to write error
 * entries to the platform log and to fetch OSGi services. The bundle is looked up lazily and kept
 * in a static field.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * helper class for the plug-in with static methods
 */

public final class CCRLMBPluginUtils {

	/** The plug-in ID. */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrl";//$NON-NLS-1$

	private static Bundle fBundle;

	private CCRLMBPluginUtils() {
	}

	@Nullable public static Bundle getBundle() {
		// A null lookup is not stored, so a later call tries again.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	@Nullable
	private static ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		} else {
			return null;
		}
	}

	/**
	 * Drops the entry without notice when no bundle, and so no log, is available.
	 */
	public static void logException(String message, Exception ex) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
		}
	}

	@Nullable public static <T> T getService(Class<T> serviceClass) {
		Bundle bun = getBundle();
		BundleContext ctx = bun != null ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
		// Gives null when the bundle, its context or a registered service is missing.
		return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
	}
}
