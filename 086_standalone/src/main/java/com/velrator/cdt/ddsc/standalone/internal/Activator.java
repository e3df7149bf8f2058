package com.velrator.cdt.ddsc.standalone.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle and logs to the plug-in's log.
 */
public class Activator extends Plugin {

	// Plugin ID
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.standalone"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Log an exception error to the Error Log view for the plugin
	 *
	 * @param e the exception to log
	 */
	public static void logException(Throwable e) {
		logException(e.getMessage(), e);
	}

	/**
	 * Log an exception error to the Error Log view for the plugin
	 *
	 * @param message the error message to log
	 * @param e the exception to log
	 */
	public static void logException(String message, Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/**
	 * Log an error to the Error Log view for the plugin
	 *
	 * @param message the error message to log
	 */
	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	/**
	 * Log an informational message
	 *
	 * @param message the message to log
	 */
	public static void log(String message) {
		log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	private static void log(IStatus status) {
		if (plugin != null) {
			plugin.getLog().log(status);
		}
	}
}
