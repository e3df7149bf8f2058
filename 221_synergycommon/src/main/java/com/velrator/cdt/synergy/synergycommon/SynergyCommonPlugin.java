package com.velrator.cdt.synergy.synergycommon;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SynergyCommonPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.synergycommon"; //$NON-NLS-1$

	// The shared instance
	private static SynergyCommonPlugin plugin;
	
	/**
	 * The constructor
	 */
	public SynergyCommonPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Publish the shared instance only after the superclass has started, so getDefault() never
		// hands out a half-initialised plugin.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so the logging helpers see null and skip the log
		// while shutdown runs.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	static public SynergyCommonPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	static public ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Logs Exception
	 * @param e the exception to log
	 */
	static public void logException (Exception e)
	{
		// Outside the running bundle getDefault() is null; the exception then goes to the standard
		// error stream instead of being dropped.
		if(getDefault() != null && getDefault().getLog() != null)
		{	
			getDefault().getLog().log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.Status.ERROR, PLUGIN_ID,e.getMessage(), e));
		}
		else //If we don't have a plugin on the log, just dump the exception to stdout to avoid lost information.
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Logs Exception
	 * @param errorMessage the message to log
	 * @param e the exception to log
	 */
	static public void logException (String errorMessage, Exception e)
	{
		// Like the single-argument overload, falls back to stderr when there is no running plugin.
		if(getDefault() != null)
		{
			getDefault().getLog().log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.Status.ERROR, PLUGIN_ID, errorMessage, e));
		}
		else
		{
			System.err.println(errorMessage);
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs error message
	 * @param msg the message to log
	 */
	static public void logError (String msg)
	{
		// Logged at ERROR severity; falls back to stderr when the plugin is not started.
		if(getDefault() != null)
		{
			getDefault().getLog().log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.Status.ERROR, PLUGIN_ID,msg));
		}
		else
		{
			System.err.println(msg);
		}
	}
	
	/**
	 * Logs information message - Info message
	 * @param msg the message to log
	 */
	static public void log (String msg)
	{
		// Messages are logged only when the plugin runs in debug mode; before start or after stop
		// they are skipped.
		if(getDefault() != null && getDefault().isDebugging())
		{
		getDefault().getLog().log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.Status.INFO, PLUGIN_ID,msg));
		}
	}
	
}
