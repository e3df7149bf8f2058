/*
 * Finds this plug-in's OSGi bundle and sends error statuses to that bundle's Eclipse log. The
 * bundle is looked up once and cached.
 */
package com.velrator.cdt.ddsc.pagecommon.nonui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class BundleUtils {

	private BundleUtils() {
	}

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.pagecommon.nonui";
	private static Bundle fBundle = null;

	/**
	 * The method is synchronized so the lazy lookup of the cached bundle runs safely across
	 * threads. If the bundle is not found, the field stays null and the lookup is tried again on
	 * the next call.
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

	/**
	 * When no bundle is found there is no log, and the status is dropped without any output.
	 */
	public static void log(IStatus status) {
		ILog log = getLog();
		if (log != null) {
			log.log(status);
		}

	}

	public static void logError(String msg) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
	}

	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		} else {
			return null;
		}

	}

}
