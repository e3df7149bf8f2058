package com.velrator.cdt.stackanalysis.ui;

import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The Activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.stackanalysis.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * Constructor
	 */
	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set before the view loads its settings, so anything reached from
		// that call can already use getDefault().
		plugin = this;
		// load plugin settings
		StackAnalysisView.getInstance().loadPluginSettings();
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass shuts down, so getDefault() returns null from here on and
		// the logging helpers must not be called after stop.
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
	 * 
	 * log informational message
	 */
	public static void log(String msg) {
		// Informational messages reach the log only when the plug-in runs in debug mode; errors
		// below are always logged.
		if (Activator.getDefault() != null && Activator.getDefault().isDebugging()) {
			Activator.getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
		}
	}
	
	/**
	 * 
	 * log error
	 */
	public static void logError(String errormsg) {
    	if (Activator.getDefault() != null) {
    		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg));
    	} else {
    		System.err.println(errormsg);
    	}
    }
	
	/**
	 * 
	 * log error
	 */
	public static void logError(String errormsg, Exception ex) {
    	if (Activator.getDefault() != null) {
    		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
    	} else {
    		System.err.println(errormsg);
    		ex.printStackTrace();
    	}
    }
}
