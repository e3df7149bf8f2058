package com.velrator.cdt.synergy.startup;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator; the shared instance is only set between start and stop, so static helpers may
 * see null outside that window.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.startup";
	private static Activator plugin;

	public Activator() {
		super();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so logging calls made during shutdown fall back instead of
		// using a stopping plugin.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static void logException(Exception e)
	{
		// Safe to call from anywhere: falls back to stderr when the plugin log is unavailable
		if(getDefault() != null && getDefault().getLog() != null) {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, e.getMessage(), e));
		} else {
			e.printStackTrace();
		}
	}

	public static void logException(String errorMessage, Exception e)
	{
		// Like the single-argument form, falls back to stderr when the plugin is not running.
		if (getDefault() != null)
		{
			Status errorStatus = new Status(Status.ERROR, PLUGIN_ID, errorMessage, e);
			getDefault().getLog().log(errorStatus);
		}
		else
		{
			System.err.println(errorMessage);
			e.printStackTrace();
		}
	}

	/**
	 * Logs at ERROR severity; falls back to stderr when the plugin is not started.
	 */
	public static void logError(String msg)
	{
		if (getDefault() != null)
		{
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, msg));
		}
		else
		{
			System.err.println(msg);
		}
	}

	public static void log(String msg)
	{
		// Messages are written only when the plugin runs in debug mode; before start or after stop
		// they are skipped.
		if (getDefault() != null && getDefault().isDebugging())
		{
			getDefault().getLog().log(new Status(Status.INFO, PLUGIN_ID, msg));
		}
	}
}
