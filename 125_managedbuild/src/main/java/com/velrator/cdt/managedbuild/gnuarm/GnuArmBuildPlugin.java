package com.velrator.cdt.managedbuild.gnuarm;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Eclipse UI plugin activator; the shared instance is only set between start and stop.
 */
public class GnuArmBuildPlugin extends AbstractUIPlugin {
	// Common bundle information
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gnuarm";
	public static final String TOOLCHAIN_ID = PLUGIN_ID + ".toolchain";
	

	// Shared instance
	private static GnuArmBuildPlugin plugin;

	public static String getIdPrefix() { return "ilg.gnuarmeclipse.managedbuild.cross"; }

	/**
	 * The constructor
	 */
	public GnuArmBuildPlugin() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set after super.start so getDefault never hands out a half-started plugin.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null once shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static GnuArmBuildPlugin getDefault() {
		return plugin;
	}
	
	// Intentionally does not log anything
	public static void log(Exception e) {
	}

	public static void log(String message, Throwable e) {
		// Throws NullPointerException if called while the plugin is not started, because
		// getDefault is then null.
		getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, message, e));
	}

	// Intentionally does not log anything
	public static void log(Status status) {
	}

	
	/**
	 * Get the install path of the toolchain; always empty.
	 * @param pluginName
	 * @return an empty string
	 */
	public static String getToolchainPath(String pluginName) {
		return "";
	}
	
	/**
	 * Get the preference store associated with the given project.
	 * 
	 * @param project
	 *            an <code>IProject</code> instance.
	 * @return preference store of the project.
	 */
	public IEclipsePreferences getProjectPreferenceStore(IProject project) {
		IScopeContext context = new ProjectScope(project);
		// The node is keyed by the bundle's symbolic name inside the project scope, so values are
		// stored per project.
		return context.getNode(this.getBundle().getSymbolicName());
	}
	

}
