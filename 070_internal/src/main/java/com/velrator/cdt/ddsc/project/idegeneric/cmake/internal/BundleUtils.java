/*
 * Static helpers that look up the OSGi bundle holding this class and write error statuses to the
 * Eclipse log. Each status is tagged with PLUGIN_ID, so every message is attributed to that
 * plug-in.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.idegeneric.cmake"; //$NON-NLS-1$

	private BundleUtils() {
		// prevent instantiation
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

	public static void logException(String message, Exception e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/**
	 * Platform.getLog(Class) resolves the log of the bundle that loaded the given class, so the
	 * log matches the bundle returned by getBundle.
	 */
	private static ILog getLog() {
		return Platform.getLog(BundleUtils.class);
	}
}
