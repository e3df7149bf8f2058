/*
 * Static helpers for this UI plug-in: a cached lookup of its OSGi bundle, and logging of plain or
 * exception messages through the platform log under the plug-in id. The class cannot be
 * instantiated.
 */
package com.velrator.cdt.dialogsdk.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

@SuppressWarnings("exports")
public class DialogSDKUIPlugin {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.dialogsdk.ui"; //$NON-NLS-1$

	/**
	 * The plug-in bundle
	 */
	private static Bundle fBundle;

	/**
	 * The constructor.
	 */
	private DialogSDKUIPlugin() {
	}

	/**
	 * Synchronized so concurrent callers see one cached value; a null lookup is not cached, so a
	 * later call retries and may still return null.
	 */
	public synchronized static Bundle getBundle() {
		if (fBundle == null) {
			Bundle bundle = Platform.getBundle(PLUGIN_ID);
			if (bundle != null) {
				fBundle = bundle;
			}
		}
		return fBundle;
	}

	private static ILog getLog() {
		// Platform.getLog(Class) returns the log of the bundle that loaded this class.
		return Platform.getLog(DialogSDKUIPlugin.class);
	}

	/**
	 * Logs at ERROR severity despite the generic name; logInfo is the INFO variant.
	 */
	public static void log(String msg) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
		}
	}

	public static void logInfo(String msg) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}

	/**
	 * log an exception
	 * CAUTION: errorMessage and Exception.getMessage() should not be concatenated
	 */
	public static void logException(String errorMessage, Exception e) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
		}
	}
}
