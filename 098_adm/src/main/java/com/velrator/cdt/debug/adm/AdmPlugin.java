/*
 * Plugin activator that publishes itself and its bundle context in static fields between start and
 * stop, and writes ERROR statuses to its plugin log. getDefault and getBundleContext return null
 * before start and after stop, so the log helpers need the plugin to be started.
 */
package com.velrator.cdt.debug.adm;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

@Deprecated(forRemoval = true)
public class AdmPlugin extends Plugin {
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.adm";
	private static AdmPlugin plugin;
	private static BundleContext bundleContext = null;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		bundleContext = context;
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		bundleContext = null;
		super.stop(context);
	}

	public static AdmPlugin getDefault() {
		return plugin;
	}

	public static void log(String errormsg, Exception ex) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
	}

	public static void log(String errormsg) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg));
	}
}
