package com.velrator.cdt.ddsc.module.selection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.module.selection"; //$NON-NLS-1$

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
	@Override
	public void start(BundleContext context) throws Exception {
		// The shared instance is published only after the superclass has finished starting, so
		// getDefault() never returns a half-started plug-in.
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so callers see null rather than a plug-in whose log
		// is being torn down.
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
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.ddsc.module.selection", path); //$NON-NLS-1$
	}

	/**
	 * Falls back to the console when the plug-in is not running or has no log, so exceptions are
	 * never silently lost.
	 */
	public static void logException(Exception e) {
		if (getDefault() == null || getDefault().getLog() == null) {
			e.printStackTrace();
		} else {
			getDefault().getLog().log(
					new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Like logException, falls back to stderr when the plug-in is not started.
	 */
	public static void logError(String msg) {
		if (getDefault() == null) {
			System.err.println(msg);
		} else {
			getDefault().getLog().log(
					new Status(IStatus.ERROR, PLUGIN_ID, msg));
		}
	}

	public static void logInfo(String msg) {
		getDefault().getLog().log(
				new Status(IStatus.INFO, PLUGIN_ID, msg));
	}

	/**
	 * Writes only when the plug-in runs in debug mode; otherwise the message is dropped.
	 */
	public static void log(String msg) {
		if (getDefault() != null && getDefault().isDebugging()) {
			getDefault().getLog().log(
					new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}


}
