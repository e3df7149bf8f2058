package com.velrator.cdt.ddsc.pagescore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in of the DDSC configuration pages: device, board and FSP version selection.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * The plug-in ID; the pages load their icons from this bundle.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.pagescore"; //$NON-NLS-1$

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
	 * @return the shared instance, or <code>null</code> while the plug-in is not started
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs an exception to the platform error log, or prints it when the plug-in is not started.
	 *
	 * @param exception the exception to log
	 */
	public static void logException(Exception exception) {
		if (getDefault() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception));
		} else {
			exception.printStackTrace();
		}
	}
}
