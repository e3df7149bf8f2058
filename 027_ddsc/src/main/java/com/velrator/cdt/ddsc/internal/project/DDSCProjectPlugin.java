package com.velrator.cdt.ddsc.internal.project;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plug-in class of the DDSC project bundle; logs to this bundle's log.
 */
public class DDSCProjectPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.project"; //$NON-NLS-1$

	private static DDSCProjectPlugin plugin;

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

	public static DDSCProjectPlugin getDefault() {
		return plugin;
	}

	/** Logs the status; dropped while the plug-in is not started. */
	public static void log(IStatus status) {
		if (plugin != null) {
			plugin.getLog().log(status);
		}
	}

	/** Logs the message as an error. */
	public static void log(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}
}
