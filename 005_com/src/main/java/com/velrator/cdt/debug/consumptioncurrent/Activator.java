package com.velrator.cdt.debug.consumptioncurrent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the current consumption monitor: its bundle context, log and images.
 */
public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.consumptioncurrent"; //$NON-NLS-1$

	private static Activator plugin;
	private static BundleContext bundleContext;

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

	public static Activator getDefault() {
		return plugin;
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/** Logs an error with the message. */
	public static void logError(String message) {
		logError(message, null);
	}

	/** Logs an error with the message and the exception (may be null). */
	public static void logError(String message, Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/** The image at the path in this plug-in, e.g. {@code icons/find.png}. */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
