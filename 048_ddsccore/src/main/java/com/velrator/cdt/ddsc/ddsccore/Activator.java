package com.velrator.cdt.ddsc.ddsccore;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	//the name of the plug-in
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccore"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	/**
	 * Messages already passed to logWarningOnce; kept for the JVM lifetime and never cleared, so
	 * each distinct text is reported at most once even across plug-in restarts.
	 */
	private static Set<String> logOnce = new HashSet<>();
	
	/**
	 * The constructor
	 */
	public Activator() {

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault stays null if the base start throws.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so static loggers fall back or skip instead of using a
		// stopping plug-in.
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
	 * Logs an {@link Exception} with {@link IStatus#ERROR} and this plugin id as the plugin id.
	 * 
	 * @param e
	 *           The {@link Exception} to be logged
	 */
	public static void logException(final Exception e)
	{
		// Before start or after stop there is no shared instance, so the exception goes to
		// standard error rather than being lost.
		if (getDefault() == null || getDefault().getLog() == null) {
			e.printStackTrace();
		} else {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}
	
	/**
	 * Logs an {@link Exception} with {@link IStatus#ERROR} and the specified error message.
	 * 
	 * @param errorMessage
	 *           The message to be assigned to the {@link IStatus}
	 * @param e
	 *           The {@link Exception} to be logged
	 */
	public static void logException(final String errorMessage, final Exception e)
	{
		// Like the single-argument overload, falls back to stderr when the plug-in is not running.
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
		} else {
			System.err.println(errorMessage);
			e.printStackTrace();
		}
	}
	
	/**
	 * Log an error message.
	 * <p>
	 * This requires the class using this method to be a part of an OSGI bundle that implements an
	 * Activator class. Generally, plugin.xml will declare the Activator class and the manifest
	 * will indicate an OSGi library imported with statemen of the form
	 * <p>
	 * Require-Bundle: org.eclipse.ui, org.eclipse.core.runtime, com.mycompany.plugin
	 * 
	 * @param msg
	 *            String message to log
	 */
	public static void logError(String msg) {
		// Logged with ERROR severity; falls back to stderr when the plug-in is not started.
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
		} else {
			System.err.println(msg);
		}
	}

	/**
	 * Log a debug message.
	 *
	 * <p>
	 * Log message if in Eclipse debugging mode. This is useful for logging debugging messages.
	 * 
	 * @param msg
	 *            String message to log
	 */
	public static void log(String msg) {
		// Log only if debugging is turned on; before start or after stop the message is skipped.
		if (getDefault() != null && getDefault().isDebugging()) {
			getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
	
	/**
	 * Log a warning message if it hasn't been logged before.
	 *
	 * <p>
	 * This requires the class using this method to be a part of an OSGI bundle that implements an
	 * Activator class. Generally, plugin.xml will declare the Activator class and the manifest
	 * will indicate an OSGi library imported with statemen of the form
	 * <p>
	 * Require-Bundle: org.eclipse.ui, org.eclipse.core.runtime, com.mycompany.plugin
	 *
	 * @param msg
	 *            String message to log
	 */
	public static synchronized void logWarningOnce(String msg) {
		// Synchronized so the check and add on the shared HashSet are atomic across concurrent
		// callers.
		if(!logOnce.contains(msg)) {
			logOnce.add(msg);
			if (getDefault() != null && getDefault().getLog() != null) {
				getDefault().getLog().log(new Status(IStatus.WARNING, PLUGIN_ID, msg));
			} else {
				// Fallback when no plug-in log exists, so the warning is still visible on the
				// console.
				System.out.println(msg);
			}
		}
	}
	
}
