package com.velrator.cdt.synergy.synergycore;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.synergycore";

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The shared instance is published only after the superclass start succeeds, so getDefault
		// stays null if start throws.
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop so static logging helpers fall back instead of using
		// a stopping plug-in.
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
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * The bundle-relative path doubles as the registry key, so later lookups use the same string
	 * that located the file.
	 */
	private void createImageDescriptor(String id, ImageRegistry reg) {
		URL url = FileLocator.find(getBundle(), new Path(id), null);
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		reg.put(id, desc);
	}
	
	/**
	 * Use this method to log an exception. If the plugin is present it will log to the eclipse
	 * error log, if it is not present it will print the exception to the error stream.
	 * @param e the exception to be logged
	 */
	public static void logException(Exception e) {
		// Falls back to stderr when the plug-in is not started, so this overload is usable before
		// start and after stop.
		if (Activator.getDefault() != null && Activator.getDefault().getLog() != null) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * Logs an exception with a custom error message.
	 * @param errorMessage the error message to display.
	 * @param e the exception to be logged
	 */
	public static void logException(String errorMessage, Exception e) {
		// Like the single-argument overload, falls back to stderr when the plug-in is not started.
		if (Activator.getDefault() != null) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, e));
		} else {
			System.err.println(errorMessage);
			e.printStackTrace();
		}
	}

	/**
	 * Logs error information using the plugin.
	 * @param msg
	 */
	public static void logError(String msg) {
		// Logged at ERROR severity; falls back to stderr when the plug-in is not started.
		if (Activator.getDefault() != null) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
		} else {
			System.err.println(msg);
		}
	}

	/**
	 * Logs a simple message to the error log, only if debugging is on (logging level).
	 * @param msg the message string to write to the error log.
	 */
	public static void log(String msg) {
		// Before start or after stop the message is skipped, as debugging state is unknown.
		if (Activator.getDefault() != null && Activator.getDefault().isDebugging()) {
			Activator.getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
	
}
