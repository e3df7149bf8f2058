package com.velrator.cdt.debug.eventpoints;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;
import org.osgi.framework.BundleContext;

/**
 * This activator is marked for removal; the static EventpointsPlugin helpers serve the same
 * plug-in ID, log and stale colors without depending on an activator instance.
 */
@Deprecated(since = "2.2", forRemoval = true)
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.eventpoints"; //$NON-NLS-1$

	/**
	 * This is the color-id for the stale foreground color preference in the
	 * colors and fonts dialog.
	 */
	public static final String STALE_FOREGROUND_PREFERENCE = "org.eclipse.cdt.dsf.ui.staledata.foreground"; //$NON-NLS-1$
	/**
	 * Color-id for the stale background color in the colors and fonts dialog; the same id is
	 * declared in EventpointsPlugin.
	 */
	public static final String STALE_BACKGROUND_PREFERENCE = "org.eclipse.cdt.dsf.ui.staledata.background"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance has to be set before getDefault() is called on the next line,
		// otherwise the debugging check would dereference null.
		Activator.plugin = this;
		if (Activator.getDefault().isDebugging()) {
			Activator.log("Debugging"); //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so that static helpers called after shutdown see a null
		// instance instead of logging through a stopped bundle.
		Activator.plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return Activator.plugin;
	}

	/**
	 * Valid only while the plug-in is started; before start or after stop getDefault() returns
	 * null and this throws NullPointerException.
	 */
	public static BundleContext getBundleContext() {
		return Activator.getDefault().getBundle().getBundleContext();
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 *
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved relative to this plug-in's own bundle, so images of other plug-ins
		// cannot be loaded through this method.
		return AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, path);
	}

	/**
	 * Logs the specified Message on the Eclipse platform log.
	 *
	 * @param msg
	 *            the message text to be logged.
	 */
	public static void log(String msg) {
		// Info messages are dropped entirely unless the plug-in runs in debug mode; use logError
		// for anything that must always reach the log.
		if (Activator.getDefault() != null && Activator.getDefault().isDebugging()) {
			Activator.getDefault().getLog().log(new Status(IStatus.INFO, Activator.PLUGIN_ID, msg));
		}
	}

	/**
	 * Logs the specified error Message on the Eclipse platform log.
	 *
	 * @param errormsg
	 *            the error message
	 */
	public static void logError(String errormsg) {
		// Always logged regardless of debug mode; falls back to stderr when the plug-in is not
		// started.
		if (Activator.getDefault() != null) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, errormsg));
		} else {
			System.err.println(errormsg);
		}
	}

	/**
	 * Logs the specified error Message and any given exception as a status
	 * object on the Eclipse platform log.
	 *
	 * @param errormsg
	 *            the error message
	 * @param ex
	 *            the exception
	 */
	public static void logError(String errormsg, Exception ex) {
		if (Activator.getDefault() != null) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, errormsg, ex));
		} else {
			System.err.println(errormsg);
			ex.printStackTrace();
		}
	}

	/**
	 * Logs the given status on the Eclipse platform log if it is an error or
	 * the plug-in is debugging.
	 *
	 * @param toLog
	 *            the status to log
	 */
	public static void logStatus(IStatus toLog) {
		// Errors are always logged; warnings, infos and OK statuses only in debug mode. A null
		// status throws on getSeverity().
		if (toLog.getSeverity() == IStatus.ERROR || Activator.getDefault().isDebugging()) {
			Activator.getDefault().getLog().log(toLog);
		}
	}

	/**
	 * Returns the color that should be used for indicating stale data, e.g.
	 * when displaying old values.
	 */
	public static Color getStaleBackgroundPreference() {
		// Reads the current theme on every call, so a theme switch is picked up; must run where
		// the workbench exists, as getWorkbench() throws otherwise.
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme currentTheme = themeManager.getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme.getColorRegistry();
		return colorRegistry.get(Activator.STALE_BACKGROUND_PREFERENCE);
	}

	/**
	 * Same lookup as the background color but for the foreground id; the returned Color belongs to
	 * the registry and must not be disposed by callers.
	 */
	public static Color getStaleForegroundPreference() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme currentTheme = themeManager.getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme.getColorRegistry();
		return colorRegistry.get(Activator.STALE_FOREGROUND_PREFERENCE);
	}
}
