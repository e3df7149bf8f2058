package com.velrator.cdt.synergy.utility.wizards;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Eclipse UI plugin activator that keeps the running instance in a static field so static log
 * helpers can reach the plugin log.
 */
public class UtilityWizardsPlugin extends AbstractUIPlugin
{
	/**
	 * The Plugin ID
	 */
	public final static String PLUGIN_ID = "com.velrator.cdt.synergy.utility.wizards"; //$NON-NLS-1$

	// The shared instance
	private static UtilityWizardsPlugin plugin;
	
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// Set only after super.start succeeds, so getDefault stays null if startup throws.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		// Cleared before super.stop so log helpers called during shutdown fall back instead of
		// using a stopping plugin.
		plugin = null;
		super.stop(context);
	}
	
	public static UtilityWizardsPlugin getDefault()
	{
		return plugin;
	}
	
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static void logException(Exception e)
	{
		// Before start or after stop getDefault is null; the stack trace then goes to standard
		// error instead of being lost.
		if (getDefault() != null && getDefault().getLog() != null)
		{
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
		else
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Like the single-argument overload, falls back to standard error when the plugin is not
	 * running.
	 */
	public static void logException(String errorMessage, Exception e)
	{
		if (getDefault() != null)
		{
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
		}
		else
		{
			System.err.println(errorMessage);
			e.printStackTrace();
		}
	}
	
	/**
	 * Logged with ERROR severity; falls back to standard error if the plugin is not
	 * started.
	 */
	public static void logError(String msg)
	{
		if (getDefault() != null)
		{
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
		}
		else
		{
			System.err.println(msg);
		}
	}
	
	public static void log(String msg)
	{
		// Writes only when the plugin runs in debug mode; otherwise, or before start and after
		// stop, the message is dropped.
		if (getDefault() != null && getDefault().isDebugging()) 
		{
			getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
}
