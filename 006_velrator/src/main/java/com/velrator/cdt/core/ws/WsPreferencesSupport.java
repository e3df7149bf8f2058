package com.velrator.cdt.core.ws;

import com.velrator.cdt.core.RCCorePlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * This class supports handling preferences that were added by the WS plugin
 *
 */
@Deprecated(forRemoval = true)
public class WsPreferencesSupport {
	/**
	 * The location to store preferences.
	 */
	private static final String COM_VELRATOR_CDT_CORE = "com.velrator.cdt.core.ws";


	/**
	 * Save the preference with key and value
	 *
	 * @param key
	 * 			The key name.
	 *
	 * @param value
	 * 			The value.
	 */
	public static void savePluginSettings ( String key, String value  ) {
		// Values are kept under the configuration scope node, so they are shared by every
		// workspace using this install.
		IPreferencesService prefs = Platform.getPreferencesService();
		IEclipsePreferences root = prefs.getRootNode();
		Preferences instanceNode = root.node("configuration").node(COM_VELRATOR_CDT_CORE);

		instanceNode.put(key, value);
		try {
			// Flushing writes the value to disk right away; a failure is logged and the value may
			// be kept only in memory.
			instanceNode.flush();
		} catch (BackingStoreException e) {
			RCCorePlugin.logException(e);
		}
	}

	/**
	 * Check if the key preference is stored in preference store.
	 *
	 * @param key
	 * 		The key name.
	 * @return boolean
	 * 		True if key exists, False otherwise
	 */
	public static boolean checkPreferenceExists( String key ) {
		IPreferencesService prefs = Platform.getPreferencesService();
		IEclipsePreferences root = prefs.getRootNode();
		Preferences instanceNode = root.node("configuration").node(COM_VELRATOR_CDT_CORE);
		String definition = null;
		definition = instanceNode.get(key, null);
		// A key stored with an empty value still counts as existing.
		if( definition != null ) {
			return true;
		}

		return false;
	}

	/**
	 * Clear the plugin preferences.
	 */
	public static void clearPreferences() {
		IPreferencesService prefs = Platform.getPreferencesService();
		IEclipsePreferences root = prefs.getRootNode();
		Preferences instanceNode = root.node("configuration").node(COM_VELRATOR_CDT_CORE);

		//Clear the settings
		try {
			// Removes only the keys in this node; child nodes are kept.
			instanceNode.clear();
			instanceNode.flush();
		}catch ( BackingStoreException e) {
			RCCorePlugin.logException(e);
		}
	}

}
