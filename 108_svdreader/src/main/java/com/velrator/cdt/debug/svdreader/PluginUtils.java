package com.velrator.cdt.debug.svdreader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Helpers of the SVD reader plug-in.
 */
public final class PluginUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.debug.svdreader";

	private PluginUtils() {
	}

	/**
	 * Logs an error to the plug-in's log (the standard error stream when the
	 * plug-in runs outside the platform).
	 */
	public static void logError(String message, Throwable exception) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, message, exception);
		Bundle bundle = FrameworkUtil.getBundle(PluginUtils.class);
		if (bundle != null) {
			Platform.getLog(bundle).log(status);
		} else {
			System.err.println(status);
		}
	}
}
