/*
 * Static helpers that wrap a message or exception in an ERROR-severity Status tagged with
 * PLUGIN_ID and write it through log(IStatus) to the platform log of the bundle that holds this
 * class.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.idegeneric"; //$NON-NLS-1$

	private BundleUtils() {
		// nothing to do here
	}

	public static void log(IStatus status) {
		getLog().log(status);
	}

	public static void logError(String message, Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	public static void log(Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	/**
	 * The log is looked up on every call rather than cached, so the class keeps no static state.
	 */
	private static ILog getLog() {
		return Platform.getLog(BundleUtils.class);
	}
}
