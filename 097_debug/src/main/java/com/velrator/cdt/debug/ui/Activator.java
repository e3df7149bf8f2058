/*
 * Keeps the running plug-in instance in a static field, set in start and cleared in stop. The
 * static logging helpers write to the plug-in log while that instance exists. The error helpers
 * fall back to standard error when no instance exists.
 */
package com.velrator.cdt.debug.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * @deprecated
 */
@Deprecated(forRemoval = true)
public class Activator extends AbstractUIPlugin
{

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	@Override
    public void start(final BundleContext context) throws Exception
	{
		super.start(context);
		// The instance is published only after the base class has started, so the helpers see a
		// plug-in only once its log is usable.
		plugin = this;
	}

	@Override
    public void stop(final BundleContext context) throws Exception
	{
		// Cleared before the base class stops, so errors logged during shutdown go to standard
		// error instead of a stopping plug-in log.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		// Null before start and after stop, so logInfo throws if called then.
		return plugin;
	}

    public static void log(String msg)
    {
            // Info messages are dropped unless the plug-in is running and in debug mode, so in
            // normal use this call does nothing.
            if(Activator.getDefault() != null && Activator.getDefault().isDebugging())
                        Activator.getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
    }

    public static void logError(final String errormsg)
	{
		if (Activator.getDefault() != null)
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg));
		else
			System.err.println(errormsg);
	}

	public static void logError(final String errormsg, final Exception ex)
	{
		if (Activator.getDefault() != null)
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
		else {
			System.err.println(errormsg);
			ex.printStackTrace();
		}
	}

    /**
     * Unlike log, this writes every message whether or not debug mode is on.
     */
    public static void logInfo(final String message)
    {
            getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
    }
}
