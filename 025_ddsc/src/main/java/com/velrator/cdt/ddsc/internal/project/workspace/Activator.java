package com.velrator.cdt.ddsc.internal.project.workspace;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = BundleUtils.PLUGIN_ID;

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
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Log an exception onto the platform error log
	 * @param exception Calling exception
	 */
	public static void logException(Throwable exception) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(exception.getMessage()), exception));
	}

	/**
	 * Log an exception onto the platform error log
	 * @param exception Calling exception
	 */
	public static void log(Throwable exception) {
		logException(exception);
	}

	/**
	 * Log an information message onto the platform log
	 * @param message Log message
	 */
	public static void log(String message) {
		log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	/**
	 * Log a status onto the platform log
	 * @param status the status to log
	 */
	public static void log(IStatus status) {
		// Without a running plug-in the message goes to the standard error stream, so it is not lost.
		if (plugin != null) {
			plugin.getLog().log(status);
		} else if (status.getException() != null) {
			status.getException().printStackTrace();
		} else {
			System.err.println(status.getMessage());
		}
	}
}
