package com.velrator.cdt.ddsc.settingseditor;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.settingseditor.pages.SummaryPageLink;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	//Plugin ID
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.settingseditor"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 *
	 * @param path the plug-in relative path of the image
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Log an exception error to the Error Log view for the plugin
	 *
	 * @param e the exception to log
	 */
	public static void logException(Exception e) {
		if (getDefault() == null)
			return;

		if (getDefault().getLog() != null) {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Log an exception error to the Error Log view for the plugin
	 *
	 * @param message the error message to log
	 * @param e the exception to log
	 */
	public static void logException(String message, Exception e) {
		if (getDefault() == null)
			return;

		if (getDefault().getLog() != null) {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, message, e));
		}
	}

	/**
	 * Log an error to the Error Log view for the plugin
	 *
	 * @param message the error message to log
	 */
	public static void logError(String message) {
		if (getDefault() == null) {
			System.err.println(message);
			return;
		}

		getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, message));
	}

	/**
	 * Log an informational message when the plugin is in debug mode
	 *
	 * @param message the debug message to log
	 */
	public static void log(String message) {
		if (getDefault() != null && getDefault().isDebugging()) {
			getDefault().getLog().log(new Status(Status.INFO, PLUGIN_ID, message));
		}
	}

	/**
	 * Registers the image of a summary link, scaled to size by size, under the link's image key;
	 * a key that is already registered is kept.
	 */
	public void initializeSummaryLinkImage(SummaryPageLink link, int size) {
		ImageRegistry reg = getImageRegistry();
		if (link.getImagePath() == null || reg.get(link.getImageKey()) != null) {
			return;
		}
		ImageDescriptor descriptor = getImageDescriptor(link.getImagePath());
		Image image = (descriptor != null) ? descriptor.createImage(false) : null;
		if (image != null) {
			image = CommonUiUtils.resizeImage(image, size, size, true);
			reg.put(link.getImageKey(), image);
		}
	}
}
