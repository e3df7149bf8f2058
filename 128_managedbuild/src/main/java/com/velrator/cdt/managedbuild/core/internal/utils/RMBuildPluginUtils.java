package com.velrator.cdt.managedbuild.core.internal.utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A class for holding bundle specific utilities
 *
 *
 */
public final class RMBuildPluginUtils {

	/**
	 * The pulgin ID for the holding bundle
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.core";//$NON-NLS-1$

	/**
	 * Shared success status; convert() returns this same instance on every successful conversion.
	 */
	public static final @NonNull IStatus STATUS_OK = new Status(IStatus.OK, PLUGIN_ID, "ok", null);//$NON-NLS-1$

	private RMBuildPluginUtils() {
		// Utility class to prevent instantiation
	}

	/**
	 * Cached on first lookup; stays null and is looked up again on each call while the platform
	 * does not know the bundle.
	 */
	private static Bundle fBundle = null;

	/**
	 * Returns bundle for this plug-in.
	 *
	 * @return bundle
	 */
	public static @Nullable Bundle getBundle() {
		// Not synchronized, so concurrent first calls may each look the bundle up; they store the
		// same result.
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}

		return fBundle;
	}

	/**
	 * Returns the log file for this plug-in.
	 *
	 * @return log for this plugin
	 */
	private static @Nullable ILog getLog() {
		// Without a bundle there is no log, so logException silently drops the entry.
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}

		return null;
	}

	/**
	 * Log Excetion to log file
	 *
	 * @param message
	 * @param exception
	 */
	public static void logException(String message, Exception exception) {
		ILog log = getLog();

		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, exception));
		}
	}

	/**
	 * Get IEclipsePreferences store corresponding to given project
	 *
	 * @param project
	 *            Project to get preference store for, cannot be <code>null</code>
	 *
	 * @return IEclipsePreferences store for given project, not <code>null</code>
	 */
	public static IEclipsePreferences getProjectPreferenceStore(IProject project) {
		Bundle bun = getBundle();
		// Fails fast with an assertion error instead of a null pointer when the bundle cannot be
		// resolved.
		Assert.isNotNull(bun);
		return new ProjectScope(project).getNode(bun.getSymbolicName());
	}

	/**
	 * Extracts OSGI service reference related to the given class by doing ther following steps:
	 *
	 * <ol>
	 * <li>
	 * Getting the Bundle using {@link #getBundle()}</li>
	 *
	 * <li>
	 * Retriving its {@link BundleContext}</li>
	 *
	 * <li>
	 * Retriving the {@link ServiceReference} of the given class</li>
	 *
	 * <li>
	 * Retriving the service reflect the give class using {@link BundleContext#getService(ServiceReference)}</li> </ol>
	 *
	 * @param serviceClass
	 *            the service reflect the class to extract
	 * @return <code>null</code> if the service reference is not found or casting is failed, otherwise the service
	 */
	public static <T> @Nullable T getService(Class<T> serviceClass) {
		Bundle bun = getBundle();
		// Each step tolerates null, so a missing bundle, context or registration yields null
		// rather than an exception.
		BundleContext ctx = bun != null ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
		// The service is obtained but never released here; callers holding it keep the usage count
		// raised.
		return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
	}

}
