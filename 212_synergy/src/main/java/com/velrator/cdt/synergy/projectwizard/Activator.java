package com.velrator.cdt.synergy.projectwizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.projectwizard"; //$NON-NLS-1$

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
	public static void logException(Exception exception) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception));
	}

	/**
	 * Log an error message onto the platform error log
	 */
	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	/**
	 * Log an information message onto the platform error log
	 */
	public static void log(String message) {
		log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	private static void log(IStatus status) {
		// Without a running plug-in the status goes to the standard error stream, so it is not lost.
		if (plugin != null) {
			plugin.getLog().log(status);
		} else {
			System.err.println(status);
			if (status.getException() != null) {
				status.getException().printStackTrace();
			}
		}
	}
}
