/*
 * Keeps the running plug-in instance in a static field and offers static helpers that write to the
 * plug-in log or build Status and CoreException objects under PLUGIN_ID. The field is set when the
 * bundle starts and cleared when it stops. Most helpers reach the log through getDefault(), so
 * they can only write while the plug-in is started. Some helpers check for a missing instance and
 * some do not.
 */
package com.velrator.cdt.launch.dsf;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
@Deprecated(forRemoval = true)
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.launch.dsf"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start has returned, so getDefault() gives out the instance only
		// once its start has run.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void stop(final BundleContext context) throws Exception {
		// Cleared before super.stop, so helpers that check getDefault() stop logging while the
		// plug-in shuts down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and after stop.
		return plugin;
	}

	public static BundleContext getBundleContext() {
		return getDefault().getBundle().getBundleContext();
	}

	/**
	 * Any failure, including a null instance when the plug-in is not started, is swallowed and the
	 * message is lost.
	 */
	public static void logError(final String errormsg) {
		try {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg));
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Writes an INFO entry only when the plug-in is started and running in debug mode.
	 */
	public static void log(final String msg) {
		if (getDefault() != null) {
			if (getDefault().isDebugging()) {
				getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
			}
		}
	}

	public static void logStatus(final IStatus status) {
		try {
			getDefault().getLog().log(status);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * When there is no instance or no log, falls back to printing the stack trace to standard
	 * error.
	 */
	public static void logException(final Exception e) {
		if (getDefault() != null && !(getDefault().getLog() == null)) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		} else {
			e.printStackTrace();
		}
	}

	public static void logException(final String message, final Exception e) {
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
		}
	}

	public static void log(final Exception e) {
		logException(e);
	}

	/**
	 * Because CoreException is an Exception, the call below resolves to logException(String,
	 * Exception), so nothing is logged while the plug-in is not started.
	 */
	public static void logCoreException(final CoreException ce) {
		// Logs the CoreException itself, so its stack trace and status are kept even without a
		// cause.
		logException(ce.getMessage(), ce);
	}

	/**
	 * Requires a started plug-in, since getDefault() is used without a null check.
	 */
	public static void logException(final String string, final Throwable throwable) {
		getDefault().getLog().log(createStatus(IStatus.ERROR, string, throwable));
	}

	public static Status createStatus(final int severity, final String message, final Throwable throwable) {
		return new Status(severity, PLUGIN_ID, message, throwable);
	}

	public static CoreException createException(final int severity, final String message, final Throwable throwable) {
		return new CoreException(createStatus(severity, message, throwable));
	}

	public static CoreException createErrorException(final String message, final Throwable throwable) {
		return createException(IStatus.ERROR, message, throwable);
	}

	public static CoreException createErrorException(final String message) {
		return createException(IStatus.ERROR, message, null);
	}

	/**
	 * Builds a CoreException whose status severity is IStatus.CANCEL instead of ERROR.
	 */
	public static CoreException createCancellationException() {
		return new CoreException(createStatus(IStatus.CANCEL, "Operation cancelled.", null)); //$NON-NLS-1$
	}
	
	/**
	 * The status argument is the severity, for example IStatus.WARNING. This requires a started
	 * plug-in.
	 */
	public static void log(int status, String msg) {
		getDefault().getLog().log(new Status(status, PLUGIN_ID, msg));
	}
	
}
