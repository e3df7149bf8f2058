package com.velrator.cdt.synergy.settingseditor;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.settingseditor.pages.PageSummary;
import com.velrator.cdt.synergy.settingseditor.pages.SummaryPageLink;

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
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.settingseditor"; //$NON-NLS-1$
	
	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is published only after the superclass has started, so getDefault
		// never hands out a half-started plug-in.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so logging calls made during shutdown see null and
		// return instead of using a stopping plug-in.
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
	 * @param path
	 *            the plug-in relative path of the image
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Log an exception error to the Error Log view for the plugin
	 * 
	 * @param e
	 *            the exception to log
	 */
	public static void logException(Exception e) {
		// Exceptions raised before start or after stop are dropped silently rather than failing
		// with a null pointer.
		if (getDefault() == null)
			return;
		
		if (getDefault().getLog() != null) {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Log an exception error to the Error Log view for the plugin
	 * 
	 * @param message
	 *            the error message to log
	 * @param e
	 *            the exception to log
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
	 * @param message
	 *            the error message to log
	 */
	public static void logError(String message) {
		// Before start or after stop the message goes to stderr rather than failing with a null
		// pointer.
		if (getDefault() == null) {
			System.err.println(message);
			return;
		}

		getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, message));
	}

	/**
	 * Log an informational message when the plugin is in debug mode
	 * 
	 * @param message
	 *            the debug message to log
	 */
	public static void log(String message) {
		if (getDefault() != null && getDefault().isDebugging()) {
			getDefault().getLog().log(new Status(Status.INFO, PLUGIN_ID, message));
		}
	}

	/**
	 * Runs lazily on the first image registry access, registering one image per summary link under
	 * that link's image key.
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		
	      super.initializeImageRegistry(reg);
	      for (SummaryPageLink link : PageSummary.getSummaryLinks()) {
	          initializeSummaryLinkImage(reg, link);
	      }      	
	}	
	
    private static void initializeSummaryLinkImage(ImageRegistry reg, SummaryPageLink link) {

        // The descriptor is turned into a new image here; if no image comes back, nothing is
        // registered for the key.
        Image image = Activator.getImageDescriptor(link.getImagePath()).createImage();

        if (image != null) {
            // Every summary link image is scaled to 60 by 60 before registration so the summary
            // page shows them at one size.
            image = CommonUiUtils.resizeImage(image, PageSummary.SUMMARY_LINKS_IMAGE_SIZE, PageSummary.SUMMARY_LINKS_IMAGE_SIZE, true);
            reg.put(link.getImageKey(), image);
        }

    }	
	
}
