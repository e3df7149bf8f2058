/*
 * Static helpers for this plugin: find its OSGi bundle by id, write errors to its log, load images
 * from its images folder and look up OSGi services through its bundle context. getLog and
 * getService both go through getBundle. If the bundle cannot be found, logException does nothing
 * and getService returns null.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal;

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

public final class RiscVLlvmUIPluginUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.riscvmcu.ui"; //$NON-NLS-1$

	/**
	 * Cached after the first successful lookup; while Platform.getBundle returns null it stays
	 * null and is looked up again on the next call.
	 */
	private static Bundle fBundle; // Lazily initialized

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

	public static void logException(String message, Exception e) {
		ILog log = getLog();
		if (log != null) {
			// Logged with ERROR severity and tagged with this plugin's id, with the exception
			// attached.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
		}
	}

	public static ImageDescriptor getImageDescriptor(String relativePath) {
		// The path is resolved under images/ inside this plugin, so "wizard.png" becomes
		// images/wizard.png.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "images/" + relativePath); //$NON-NLS-1$
	}

	/**
	 * Returns null when the bundle, its context (null when the bundle is not started) or a
	 * registered service of that type is missing.
	 */
	public static <T> @Nullable T getService(Class<T> service) {
		Bundle bundle = getBundle();
		if (bundle != null) {
			BundleContext context = bundle.getBundleContext();
			if (context != null) {
				ServiceReference<T> reference = context.getServiceReference(service);
				if (reference != null) {
					return context.getService(reference);
				}
			}
		}
		return null;
	}
}
