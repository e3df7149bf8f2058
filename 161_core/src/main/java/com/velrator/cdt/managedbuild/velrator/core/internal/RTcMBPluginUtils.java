package com.velrator.cdt.managedbuild.velrator.core.internal;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Utility class for the CDT Plugin.
 */
public final class RTcMBPluginUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.core"; //$NON-NLS-1$
	/**
	 * Looked up on first use and cached; it stays null until the bundle is found.
	 */
	private static Bundle fBundle;

	private RTcMBPluginUtils() {
	}

	/**
	 * Gets the Plugin's Bundle.
	 *
	 * @return this plugin's bundle
	 */
	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Null when the bundle is not installed, so logging is silently skipped.
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}

	/**
	 * Log a Message to the plugin's log file.
	 *
	 * @param msg
	 *            the Message
	 * @param ex
	 *            exception
	 */
	public static void logException(String msg, Exception ex) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, msg, ex));
		}
	}

	/**
	 * Return the service of the given class from the RMBuildPluginUtils
	 * bundle context.
	 *
	 * @param <T>
	 * @param serviceClass
	 * @return the service, or null if not available
	 */
	public static <T> @Nullable T getService(Class<T> serviceClass) {
		// Uses the RMBuildPluginUtils bundle context, not this plugin's, to look up the service.
		Bundle bun = RMBuildPluginUtils.getBundle();
		BundleContext ctx = bun != null ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
		// Gets the service but never releases it; null when the bundle, its context or the
		// reference is missing.
		return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
	}
}
