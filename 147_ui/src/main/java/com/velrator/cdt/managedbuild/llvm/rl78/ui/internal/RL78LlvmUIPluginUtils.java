/*
 * Finds this plugin's OSGi bundle by its ID and uses it for logging, image lookup and service
 * lookup. getBundle keeps the bundle in a static field. getLog and getService depend on that
 * bundle and return null when Platform cannot find it, and in that case logException silently
 * drops the message.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal;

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
 * Utilities for using in the RL78 Llvm UI plugin.
 */
public final class RL78LlvmUIPluginUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.rl78.ui";

	/**
	 * Stays null while Platform finds no bundle, so getBundle looks the bundle up again on each
	 * call until a lookup succeeds, then keeps that result.
	 */
	private static Bundle fBundle;

	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	private static @Nullable ILog getLog() {
		Bundle bundle = getBundle();
		if (bundle != null) {
			return Platform.getLog(bundle);
		}
		return null;
	}
	
	public static void logException(String message, Exception ex) {
		ILog log = getLog();
		if (log != null) {
			Status s = new Status(IStatus.ERROR, PLUGIN_ID, message, ex);
			log.log(s);
		}
	}

	/**
	 * The name is resolved inside the plugin's images folder, so "x.png" becomes images/x.png.
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "images/" + name);
	}
	
	public static <T> @Nullable T getService(Class<T> serviceClass) {
		Bundle bundle = getBundle();
		if (bundle != null) {
			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext != null) {
				ServiceReference<T> serviceReference = bundleContext.getServiceReference(serviceClass);
				if (serviceReference != null) {
					return bundleContext.getService(serviceReference);
				}
			}
		}
		return null;
	}
}
