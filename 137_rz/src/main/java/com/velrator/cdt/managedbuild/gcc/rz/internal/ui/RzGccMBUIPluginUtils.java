package com.velrator.cdt.managedbuild.gcc.rz.internal.ui;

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

public class RzGccMBUIPluginUtils {
    /**
     * The plug-in identifier of the RZ GCC managed build UI support (value
     * <code>"com.velrator.cdt.managedbuild.gcc.rz.ui"</code>).
     */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.rz.ui"; //$NON-NLS-1$
	/**
	 * Cached on first lookup; stays null and is looked up again while the bundle is not installed.
	 */
	private static Bundle fBundle;

	private RzGccMBUIPluginUtils() {
	}

	/**
	 * Returns the plugin bundle.
	 */
	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Null when the bundle cannot be found, so logging silently does nothing.
	 */
	private static @Nullable ILog getLog() {
		Bundle bundle = getBundle();
		if (bundle != null) {
			return Platform.getLog(bundle);
		}
		return null;
	}

	/**
	 * Logs at ERROR level under this plug-in id; the message is dropped without a log.
	 */
	public static void logException(String message, Exception e) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
		}
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *                 the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Paths are relative to the plug-in's "images/" folder, so "foo.png" loads
		// "images/foo.png".
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "images/" + path); //$NON-NLS-1$
	}

	/**
	 * Returns null when the bundle, its context or a registered service is missing, so callers
	 * must check.
	 */
	public static <T> @Nullable T getService(Class<T> clazz) {

		Bundle bundle = getBundle();
		if (bundle != null) {
			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext != null) {
				ServiceReference<T> serviceReference = bundleContext.getServiceReference(clazz);
				if (serviceReference != null) {
					return bundleContext.getService(serviceReference);
				}
			}
		}

		return null;
	}
}
