/*
 * Plug-in activator that keeps the started instance and bundle context in static fields and
 * registers default row colours in the preference store. It turns the colour preferences into
 * Colors held by the JFace colour registry. Logging goes to the plug-in log and is dropped while
 * the plug-in is not started.
 */
package com.velrator.cdt.debug.ioview.dsf;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the IO register view plug-in: its logging, and the colours of stale and
 * erroneous register rows, which the plug-in's preferences may change.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.velrator.cdt.debug.ioview.dsf"; //$NON-NLS-1$

	/** Preference keys of the row colours. */
	public static final String PREF_STALE_BACKGROUND = PLUGIN_ID + ".staleBackgroundColor"; //$NON-NLS-1$
	public static final String PREF_STALE_FOREGROUND = PLUGIN_ID + ".staleForegroundColor"; //$NON-NLS-1$
	public static final String PREF_ERROR_BACKGROUND = PLUGIN_ID + ".errorBackgroundColor"; //$NON-NLS-1$

	/**
	 * Used both as store defaults and as the colours returned while the plug-in is not running.
	 */
	private static final RGB STALE_BACKGROUND_DEFAULT = new RGB(255, 255, 255);
	private static final RGB STALE_FOREGROUND_DEFAULT = new RGB(160, 160, 160);
	private static final RGB ERROR_BACKGROUND_DEFAULT = new RGB(255, 200, 200);

	private static Activator plugin;
	private static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The static fields are set only after super.start returns and cleared before super.stop,
		// so getDefault is null outside the started period.
		plugin = this;
		bundleContext = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		bundleContext = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	@Override
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		// A value stored in the preferences takes precedence; PreferenceConverter falls back to
		// these defaults only where none is set.
		PreferenceConverter.setDefault(store, PREF_STALE_BACKGROUND, STALE_BACKGROUND_DEFAULT);
		PreferenceConverter.setDefault(store, PREF_STALE_FOREGROUND, STALE_FOREGROUND_DEFAULT);
		PreferenceConverter.setDefault(store, PREF_ERROR_BACKGROUND, ERROR_BACKGROUND_DEFAULT);
	}

	public static Color getStaleBackgroundPreference() {
		return getColorPreference(PREF_STALE_BACKGROUND, STALE_BACKGROUND_DEFAULT);
	}

	public static Color getStaleForegroundPreference() {
		return getColorPreference(PREF_STALE_FOREGROUND, STALE_FOREGROUND_DEFAULT);
	}

	public static Color getErrorBackgroundPreference() {
		return getColorPreference(PREF_ERROR_BACKGROUND, ERROR_BACKGROUND_DEFAULT);
	}

	/** The colour the preference names, or the default while the plug-in is not started. */
	private static Color getColorPreference(String key, RGB defaultRgb) {
		Activator activator = getDefault();
		if (activator == null) {
			// Without a started plug-in, each call creates a new Color from the default, and the
			// colour registry does not hold it.
			return new Color(defaultRgb);
		}
		RGB rgb = PreferenceConverter.getColor(activator.getPreferenceStore(), key);
		ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
		// The key includes the RGB text, for example the stale foreground key followed by "RGB
		// {160, 160, 160}". A changed preference therefore gets a new registry entry instead of
		// altering the colour stored under the old one.
		String registryKey = key + rgb;
		if (!colorRegistry.hasValueFor(registryKey)) {
			colorRegistry.put(registryKey, rgb);
		}
		// The registry owns this Color, so callers must not dispose it.
		return colorRegistry.get(registryKey);
	}

	public static void log(String message) {
		log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	public static void logError(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	public static void logError(String message, Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	private static void log(IStatus status) {
		// Messages logged before start or after stop are dropped.
		Activator activator = getDefault();
		if (activator != null) {
			activator.getLog().log(status);
		}
	}
}
