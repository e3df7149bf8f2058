/*
 * Keeps the running plug-in instance and its OSGi bundle context in static fields from start to
 * stop, so static callers can reach them and log errors under the plug-in id.
 */
package com.velrator.cdt.is.dsf;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the integration server's DSF/GDB plug-in: the shared instance, its bundle
 * context and its log.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.velrator.cdt.is.dsf"; //$NON-NLS-1$

	private static Activator plugin;

	private static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		bundleContext = context;
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Both statics are cleared before the superclass stops, so getDefault and getBundleContext
		// give null from then on.
		plugin = null;
		bundleContext = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 * This works only while the plug-in is started: before start or after stop getDefault is null
	 * and the call throws a NullPointerException.
	 */
	public static void logException(String message, Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}
}
