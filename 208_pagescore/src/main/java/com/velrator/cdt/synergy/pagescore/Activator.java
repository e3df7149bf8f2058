package com.velrator.cdt.synergy.pagescore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.pagescore"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is published only after the superclass has started, so getDefault()
		// never returns a bundle that is still starting.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so the static log helpers fall back or fail instead
		// of logging through a stopping bundle.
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
	public static void logException(Exception exception) 
	{
		// Falls back to printing the stack trace when the plug-in is not running or has no log, so
		// an exception is never silently lost.
		if (getDefault() != null && getDefault().getLog() != null)
		{
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception));
		}
		else
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Log a string message onto the platform error log
	 * @param message Log message
	 */
	public static void logError(String message) 
	{
		// Like logException, falls back to stderr when the plug-in is not started.
		if (getDefault() != null)
		{
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message));
		}
		else
		{
			System.err.println(message);
		}
	}

	/**
	 * Log a string message onto the platform info log
	 * @param message Log message
	 */
	public static void logInfo(String message)
	{
		getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	/**
	 * Log an arbitrary string message to the platform info log, if debugging.
	 * @param message Log message
	 */
	public static void log( String message )
	{
		// Messages are written only when the platform runs this plug-in in debug mode; before
		// start or after stop they are skipped.
		if( getDefault() != null && getDefault().isDebugging() )
		{
			logInfo( message );
		}
	}
		
	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
