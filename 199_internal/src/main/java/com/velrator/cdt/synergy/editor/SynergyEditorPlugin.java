package com.velrator.cdt.synergy.editor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the editor plug-in: gives access to its bundle and its log.
 */
public class SynergyEditorPlugin extends Plugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.velrator.cdt.synergy.editor"; //$NON-NLS-1$

	/** The shared instance, set while the bundle is started */
	private static SynergyEditorPlugin plugin;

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
	 * @return the shared instance, null while the bundle is not started
	 */
	public static SynergyEditorPlugin getDefault() {
		return plugin;
	}

	/**
	 * Writes an exception to the error log of this plug-in.
	 *
	 * @param e the exception to log
	 */
	public static void log(Throwable e) {
		if (plugin != null) {
			plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}
}
