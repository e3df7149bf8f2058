package com.velrator.cdt.debug.realtimemanager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
@Deprecated(forRemoval = true)
public class Activator
{
	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.realtimemanager"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	// holder of shutdown listeners
	private Set<ShutdownListener> shutdownList = new HashSet<>();

	@Deprecated
	public interface ShutdownListener
	{
		/**
		 * perform any action on plugin shutdown
		 */
		public void pluginShutdown();
	}

	/**
	 * The constructor
	 */
	private Activator()
	{
		// The workbench listener is only registered if a workbench exists when the singleton is
		// first created; listeners added otherwise are never called.
		if (PlatformUI.getWorkbench() != null)
		{
			// add listener for workbench shutdown for cleaning up before the
			// workbench goes away
			PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener()
			{
				public boolean preShutdown(final IWorkbench workbench, boolean forced)
				{
					// copy list to avoid concurrent modification exception
					for (final ShutdownListener shutdownListner : new ArrayList<>(shutdownList))
					{
						shutdownListner.pluginShutdown();
					}
					// Returning true never vetoes workbench shutdown, whatever the listeners did.
					return true;
				}

				public void postShutdown(final IWorkbench workbench)
				{

				}
			});
		}
	}

	/**
	 * Registers an action for plugin shutdown
	 * 
	 * @param shutdownListner Listener action for plugin shutdown
	 */
	public void addShutdownListener(final ShutdownListener shutdownListner)
	{
		// The set already ignores duplicates, so a listener added twice is held once and one
		// remove call unregisters it.
		if (!shutdownList.contains(shutdownListner))
		{
			shutdownList.add(shutdownListner);
		}
	}

	/**
	 * Unregisters an action listener for plugin shutdown
	 * 
	 * @param shutdownListner Listener to remove
	 */
	public void removeShutdownListener(final ShutdownListener shutdownListner)
	{
		shutdownList.remove(shutdownListner);
	}

	/**
	 * Gets the single instance of the plugin
	 * 
	 * @return The plugin instance
	 **/
	public static Activator getDefault()
	{
		// Lazy creation is not synchronized; two threads calling this at once can each build an
		// instance and register two workbench listeners.
		if (plugin == null)
		{
			plugin = new Activator();
		}
		return plugin;
	}

	/**
	 * Logs the exceptions to the plugin log file
	 * 
	 * @param e Exception e
	 */
	public static void logException(final Exception e)
	{
		if ((RealtimeManagerPlugin.getDefault() != null) && (RealtimeManagerPlugin.getDefault().getLog() != null))
		{
			// The exception itself is attached, so the log keeps the stack trace even when
			// getMessage() is null.
			RealtimeManagerPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
		else
		{
			/* the plugin log has not yet been initialized */
			e.printStackTrace();
		}
	}

	/**
	 * Logs messages to the plugin log file
	 * 
	 * @param msg Message to be logged
	 */
	public static void log(final String msg)
	{
		/* only print to log file if debug tracing is enabled */
		if ((RealtimeManagerPlugin.getDefault() != null) && RealtimeManagerPlugin.getDefault().isDebugging())
		{
			RealtimeManagerPlugin.getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
}
