/*
 * Static helpers tied to one plug-in id: they look up and cache the OSGi bundle, and route
 * logging, image lookup and service lookup through it. Each helper that needs the bundle calls
 * getBundle first, and returns null or does nothing when the platform has no bundle for that id.
 */
package com.velrator.cdt.managedbuild.ui.internal;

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

public final class RCMbUiPluginUtils {

	// Plugin Id
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.ui"; //$NON-NLS-1$

	/** Cached bundle instance */
	private static @Nullable Bundle fBundle;

	/**
	 * The constructor
	 */
	private RCMbUiPluginUtils() {
	}

	/**
	 * Resolves the bundle on first use. While the platform lookup returns null, nothing is cached,
	 * so the next call tries again.
	 */
	public static @Nullable Bundle getBundle() {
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

	public static void logException(String string, Exception ex) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, string, ex));
		}
	}

	public static void ignoreException(Exception ex) {
		// ignore the exception
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is relative to an images folder in this plug-in; for example "foo.png" is
		// looked up as "images/foo.png".
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "images/" + path); //$NON-NLS-1$
	}

	public static <T> @Nullable T getService(Class<T> serviceClass) {
		Bundle bun = getBundle();
		BundleContext ctx = bun != null ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
		// Each step may be null: the bundle, its context, or a service registered for the class.
		// Any of these gives a null result.
		return srvRef != null && ctx != null ? ctx.getService(srvRef) : null;
	}
}
