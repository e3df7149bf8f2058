package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Utility functions of this plugin (bundle, log, images and services).
 */
public final class CCRXMBUIPluginUtils {
	/**
	 * The plug-in ID.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.ui"; //$NON-NLS-1$

	/**
	 * Cached lazily; stays null, and is looked up again on each call, while the bundle can't be
	 * found.
	 */
	private static Bundle fBundle;

	private CCRXMBUIPluginUtils() {
	}

	/**
	 * @return The bundle for this plugin.
	 */
	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}

		return fBundle;
	}

	/**
	 * Get the plugin log.
	 * @return The plugin log.
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}

	/**
	 * Log an exception message.
	 * @param string The message to be logged.
	 * @param ex The exception to be logged.
	 */
	public static void logException(String string, Exception ex) {
		// With no bundle there is no log, and the message is dropped without an error.
		ILog log = CCRXMBUIPluginUtils.getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, string, ex));
		}
	}

	/**
	 * Returns an image descriptor for the image file from the give
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Retrieves an OSGi service
	 *
	 * @param serviceClass the service {@link Class}
	 * @param <T> the service type
	 * @return the {@link T} instance/service
	 */
	@SuppressWarnings("unchecked")
	public static <T> @Nullable T getService(Class<T> serviceClass) {
		Bundle bundle = getBundle();
		if (bundle != null) {
			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext != null) {
				// Takes the first service reference the framework returns; returns null when no
				// bundle, context or service is available.
				ServiceReference<T> serviceReference = bundleContext.getServiceReference(serviceClass);
				if (serviceReference != null) {
					// The unchecked cast relies on the reference having been looked up by
					// serviceClass.
					return (T) bundleContext.getService(serviceReference);
				}
			}
		}

		return null;
	}
}
