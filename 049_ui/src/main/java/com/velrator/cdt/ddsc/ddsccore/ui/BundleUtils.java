/*
 * Static helpers for the UI bundle: find and cache the OSGi bundle for PLUGIN_ID, write statuses
 * to that bundle's platform log, and load image descriptors from it. Logging runs from log to
 * getLog to getBundle, so if the bundle cannot be found, nothing is written.
 */
package com.velrator.cdt.ddsc.ddsccore.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccore.ui";
	private static Bundle fBundle;

	private BundleUtils() {

	}

	/**
	 * Synchronized so that concurrent callers share one lookup. A null result is not cached, so
	 * the next call tries the lookup again.
	 */
	public static synchronized @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	public static void logException(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(BundleUtils.PLUGIN_ID, path);
	}

	public static void log(IStatus status) {
		ILog log = getLog();
		if (log != null) {
			log.log(status);
		}
	}

	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}

		return null;
	}
}
