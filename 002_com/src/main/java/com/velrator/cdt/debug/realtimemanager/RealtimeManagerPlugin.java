package com.velrator.cdt.debug.realtimemanager;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 *
 */
@Deprecated(forRemoval = true)
public class RealtimeManagerPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.realtimemanager"; //$NON-NLS-1$

	// Image constants
	public static final String RT_IMAGE_ID = "image.rtimage"; //$NON-NLS-1$
	public static final String RT_DISABLED_IMAGE_ID = "image.rt_disabled_image"; //$NON-NLS-1$
	public static final String DEFAULT_IMAGE_ID = "image.defaultimage"; //$NON-NLS-1$
	public static final String RT_START_RECORD_IMAGE_ID = "start_recording"; //$NON-NLS-1$
	public static final String RT_STOP_RECORD_IMAGE_ID = "stop_recording"; //$NON-NLS-1$

	/**
	 * Minimum spacing in milliseconds between logRateLimited entries; 10000 ms allows at most one
	 * entry every 10 seconds.
	 */
	private static final long LOG_RATE_LIMIT = 10000;

	public static final String START_STOP_COMMAND_ID = "com.velrator.cdt.debug.realtimemanager.commands.StartStopRecording"; //$NON-NLS-1$

	// Debug options:
	private static final String DEBUG_OPTION_ROOT = PLUGIN_ID + "/debug"; //$NON-NLS-1$
	public static final String DEBUG_RT_SESSION_SERVICE = DEBUG_OPTION_ROOT + "/RealtimeSessionService"; //$NON-NLS-1$
	public static final String DEBUG_RT_TASK = DEBUG_OPTION_ROOT + "/RealtimeTasks"; //$NON-NLS-1$

	// The shared instance
	private static RealtimeManagerPlugin plugin;

	// The bundle context
	private static BundleContext bundleContext = null;

	/**
	 *
	 * @return BundleContext
	 */
	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 * The constructor
	 */
	public RealtimeManagerPlugin() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The static fields are set only after the superclass start succeeds and are cleared again
		// in stop.
		bundleContext = context;
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The fields are cleared before super.stop, so log calls after this point fail because
		// getDefault returns null.
		plugin = null;
		bundleContext = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static RealtimeManagerPlugin getDefault() {
		return plugin;
	}

	/**
	 *
	 * @param e Exception
	 */
	public static void logException(Exception e) {
		log(e.getMessage(), e);
	}

	/** Millisecond timestamp of the last log message issued using {@link #logRateLimited}. */
	private static long lastLogTime = 0;
	/** Protects lastLogTime. */
	private static final Object lastLogTimeLock = new Object();

	/**
	 * Sometimes we have to log KNOWN information rather frequently. In these cases, to not spam the logs, we allow only
	 * one log / 10 seconds . This log method will only log if it hasn't logged for more than LOG_RATE_LIMIT ms. Use only
	 * for informative messages, to avoid missing real errors.
	 *
	 * @param e Exception
	 */
	public static void logRateLimited(Exception e) {
		boolean logAllowed = false;
		// The time is read outside the lock; a thread that read it earlier but gets the lock later
		// then sees a negative difference and is dropped.
		long now = System.currentTimeMillis();

		synchronized (lastLogTimeLock) {
			// For example, with lastLogTime 5000, a call at 14999 is dropped and a call at 15000
			// is logged. The initial 0 lets the first call through.
			if (now - LOG_RATE_LIMIT >= lastLogTime) {
				lastLogTime = now;
				logAllowed = true;
			}
		}
		if (logAllowed) {
			// The log call runs outside the lock so that a slow log does not block other callers.
			log(e.getMessage(), e);
		}
	}

	/**
	 * Logs an error message to the log of this plug-in.
	 *
	 * @param m Message
	 * @param ex Exception
	 */
	public static void log(String m, Exception ex) {
		// Every message goes in at ERROR severity, whatever the caller intended; use trace for
		// informational messages.
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, m, ex));
	}

	/**
	 * Log for failure messages. Please bear in mind that it is preferable to throw errors rather than display them
	 *
	 * @param m message
	 */
	public static void log(String m) {

		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, m));

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org.eclipse.jface.resource.ImageRegistry)
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		super.initializeImageRegistry(reg);
		// FileLocator.find returns null when an icon is missing, and createFromURL is passed that
		// result unchecked.
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		ImageDescriptor imageDescriptor1 = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/rt_enabled.png"), null)); //$NON-NLS-1$
		ImageDescriptor imageDescriptor2 = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/var_simple.gif"), null)); //$NON-NLS-1$

		ImageDescriptor imageDescriptor3 = ImageDescriptor
				.createFromURL(FileLocator.find(bundle, new Path("icons/rt_start_recording.png"), null)); //$NON-NLS-1$
		ImageDescriptor imageDescriptor4 = ImageDescriptor
				.createFromURL(FileLocator.find(bundle, new Path("icons/rt_stop_recording.png"), null)); //$NON-NLS-1$
		ImageDescriptor rt_disabledImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/rt_disabled.png"), null)); //$NON-NLS-1$
		reg.put(RT_IMAGE_ID, imageDescriptor1);
		reg.put(DEFAULT_IMAGE_ID, imageDescriptor2);
		reg.put(RT_START_RECORD_IMAGE_ID, imageDescriptor3);
		reg.put(RT_STOP_RECORD_IMAGE_ID, imageDescriptor4);
		reg.put(RT_DISABLED_IMAGE_ID, rt_disabledImage);

	}

	/**
	 *
	 * @return BundleContext
	 */
	public static BundleContext getContext() {
		// Unlike getBundleContext, this reads the context from the live bundle and needs the
		// plug-in to be started.
		return getDefault().getBundle().getBundleContext();
	}

	/**
	 * Adds an informational message to the log of this plug-in.
	 * 
	 * @param message The message to log.
	 */
	public static void trace(String message) {
		getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}
}
