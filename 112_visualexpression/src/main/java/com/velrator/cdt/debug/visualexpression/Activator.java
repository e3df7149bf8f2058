package com.velrator.cdt.debug.visualexpression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.visualexpression"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	// The bundle context
	private static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		bundleContext = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		bundleContext = null;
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
	 * @return the context of this plug-in's bundle, null while it is not started
	 */
	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 * Logs the exception to the plug-in log, or prints it while the plug-in is not started.
	 *
	 * @param e the exception
	 */
	public static void logException(final Exception e) {
		if (plugin != null) {
			plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the message to the plug-in log when debug tracing is enabled.
	 *
	 * @param msg the message
	 */
	public static void log(final String msg) {
		if (plugin != null && plugin.isDebugging()) {
			plugin.getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
}
