/*
 * Static helpers that locate this plug-in's OSGi bundle and write ERROR-severity statuses, tagged
 * with PLUGIN_ID, to the platform log of the bundle that owns this class.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class BundleUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.idegeneric.iarewarm"; //$NON-NLS-1$

	private BundleUtils() {
		// empty
	}

	public static Bundle getBundle() {
		return FrameworkUtil.getBundle(BundleUtils.class);
	}

	public static void log(IStatus status) {
		getLog().log(status);
	}

	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	/**
	 * Uses the exception's own message as the status text, which may be null, and attaches the
	 * exception so its stack trace is logged.
	 */
	public static void log(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	public static void log(String message, Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	private static ILog getLog() {
		return Platform.getLog(BundleUtils.class);
	}
}
