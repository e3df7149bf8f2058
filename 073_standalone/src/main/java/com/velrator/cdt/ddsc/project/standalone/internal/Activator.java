package com.velrator.cdt.ddsc.project.standalone.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project.standalone";

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault() stays null until the plugin is
		// fully started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so callers fall back instead of logging into a stopping
		// plugin.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Formats and logs specified exception
	 *
	 * @param e exception to log.
	 */
	public static void logException(Exception e) {

		// Falls back to stderr when the plugin is not started or has no log.
		if ((getDefault() == null) || (getDefault().getLog() == null)) {
			e.printStackTrace();
		}
		else {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Formats and logs specified exception w/ included message
	 *
	 * @param errorMessage error message to log with.
	 * @param e exception to log.
	 */
	public static void logException(String errorMessage, Exception e) {
		// Falls back to stderr when the plugin is not running.
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
		} else {
			System.err.println(errorMessage);
			e.printStackTrace();
		}
	}

	/**
	 * Log an error message
	 *
	 * @param msg
	 */
	public static void logError(String msg) {
		// Falls back to stderr when the plugin is not started.
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
		} else {
			System.err.println(msg);
		}
	}

	/**
	 * Log a simple informational message to the error log, only when debugging
	 *
	 * @param msg
	 */
	public static void log(String msg) {
		// Writes only in debug mode; before start or after stop the message is skipped.
		if (getDefault() != null && getDefault().isDebugging()) {
			getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
}
