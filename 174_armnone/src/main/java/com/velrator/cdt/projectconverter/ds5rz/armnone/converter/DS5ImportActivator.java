package com.velrator.cdt.projectconverter.ds5rz.armnone.converter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the DS-5 project import: the shared instance (whose dialog settings the import
 * wizard keeps) and the error log of the import and conversion.
 */
public class DS5ImportActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.projectconverter.ds5rz.armnone"; //$NON-NLS-1$

	// The shared instance
	private static DS5ImportActivator plugin;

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
	 *
	 * @return the shared instance
	 */
	public static DS5ImportActivator getDefault() {
		return plugin;
	}

	/**
	 * Log an exception onto the platform error log; printed when the plug-in is not running.
	 * @param exception Calling exception
	 */
	public static void logException(Throwable exception) {
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception));
		} else {
			exception.printStackTrace();
		}
	}
}
