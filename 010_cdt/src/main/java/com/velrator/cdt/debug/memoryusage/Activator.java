package com.velrator.cdt.debug.memoryusage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in entry point. The shared instance is set in start and cleared in stop, so the static
 * helpers work only while the bundle is active.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * The plug-in ID
	 */
	public final static String PLUGIN_ID = "com.velrator.cdt.build.memoryusage"; 

	/**
	 * Built when the class is first loaded, not in start, and looked up under PLUGIN_ID rather
	 * than this package name. The image is kept for the life of the class and is never disposed
	 * here.
	 */
	public static final Image COLLAPSE_IMAGE = imageDescriptorFromPlugin(
			Activator.PLUGIN_ID, "/icons/collapse.png").createImage();

	public static final Image EXPAND_IMAGE = imageDescriptorFromPlugin(
			Activator.PLUGIN_ID, "/icons/expand.png").createImage();
	// The shared instance
	private static Activator plugin;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned after super.start so getDefault never hands out an instance that is not yet
		// started.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so callers during shutdown get null rather than a stopping
		// instance.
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
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 *
	 * @param path
	 *			the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * @param ex
	 *			Exception
	 */
	public static void logException(Exception ex) {
		// getDefault is null outside start and stop, so this must only be called while the bundle
		// is active. The message is left empty and the exception carries the detail.
		Activator.getDefault().getLog()
				.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "", ex));
	}

	/**
	 * @param msg
	 *			Error message
	 */
	public static void logError(String msg) {
		Activator.getDefault().getLog()
				.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, msg));
	}
}
