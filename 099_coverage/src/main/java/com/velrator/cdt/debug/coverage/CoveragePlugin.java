/*
 * Gives static access to this plug-in's bundle, bundle context, log, state location and images
 * without any plug-in instance. The bundle, context and log are looked up from the platform by
 * PLUGIN_ID on first use and cached in static fields for later calls. The logging helpers wrap
 * messages in Status objects and send them through log(IStatus), which silently drops them when no
 * bundle, and so no log, can be found.
 */
package com.velrator.cdt.debug.coverage;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class CoveragePlugin {

	/**
	 * Every bundle lookup, image lookup and logged status is keyed on this id.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.coverage"; //$NON-NLS-1$

	private static Bundle bundle;
	private static BundleContext bundleContext;

	private static ILog log;

	private CoveragePlugin() {
		// only use for static
	}

	public static Bundle getBundle() {
		if (bundle == null) {
			bundle = Platform.getBundle(PLUGIN_ID);
		}
		return bundle;
	}

	public static BundleContext getBundleContext() {
		// If the bundle is missing, the context stays null and the lookup is tried again on the
		// next call.
		if (bundleContext == null) {
			Bundle bundle = getBundle();
			if (bundle != null) {
				bundleContext = bundle.getBundleContext();
			}
		}
		return bundleContext;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		// A null path returns null and never reaches the image lookup.
		if (path != null) {
			return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
		}
		return null;
	}

	public static IPath getStateLocation() {
		return Platform.getStateLocation(getBundle());
	}

	private static ILog getLog() {
		if (log == null) {
			Bundle bundle = getBundle();
			if (bundle != null) {
				log = Platform.getLog(bundle);
			}
		}
		return log;
	}

	public static void log(IStatus status) {
		ILog log = getLog();
		if (log != null) {
			log.log(status);
		}
	}

	static public void log(String message) {
		log(new Status(IStatus.INFO, CoveragePlugin.PLUGIN_ID, message));
	}

	static public void logException(Exception e) {
		// Only the exception's message is recorded, with no stack trace, unlike logError below.
		log(new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, e.getMessage()));
	}

	static public void logError(String errorMessage, Exception exception) {
		log(new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID, errorMessage, exception));
	}
}
