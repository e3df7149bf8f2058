/*
 * Offers shortcut methods for reading and writing DDSC preferences. Workspace values come from the
 * Eclipse instance scope; project or other scoped values come from whatever IScopeContext the
 * caller passes in. Reads fall back to the caller's default value, and writes are flushed right
 * away.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.utils.prefs;

import com.velrator.cdt.ddsc.internal.pagecommon.settings.keys.DDSCPreferenceConstants;
import com.velrator.cdt.ddsc.pagecommon.nonui.BundleUtils;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Shortcuts to get/set the various ubiquitous DDSC preferences (both Project and Workspace)
 */
public class DDSCPreferencesUtils {

	private DDSCPreferencesUtils() {
	}

	/**
	 * The default is turned into the text "true" or "false" before the lookup. A stored value is
	 * then parsed, and any text other than "true" (in any letter case) gives false, whatever
	 * default was passed.
	 */
	public static boolean getDDSCSuppressBuildWarningsFSPCompanionsOption(boolean defaultValue) {
		String suppressBuildWarnings = getWorkspacePreference(
			DDSCPreferenceConstants.DDSC_WORKSPACE_PREFERENCES_ID,
			DDSCPreferenceConstants.PREFERENCE_KEY_SUPPRESS_BUILD_WARNINGS_FSP_COMPANIONS,
			Boolean.toString(defaultValue));
		return Boolean.parseBoolean(suppressBuildWarnings);
	}

	/**
	 * Reads from the instance scope, which is shared by the whole workspace. A null key or node id
	 * returns the default without touching the preference store.
	 */
	private static String getWorkspacePreference(String preferenceNodeId, String key, String defaultValue) {
		if (key == null || preferenceNodeId == null) {
			return defaultValue;
		} else {
			IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(preferenceNodeId);
			return preferences.get(key, defaultValue);
		}
	}

	/**
	 * A null scope or key returns the default, so a missing project scope behaves the same as an
	 * unset preference.
	 */
	public static String getScopedPreference(IScopeContext projectScope, String preferenceNodeId, String key, String defaultValue) {
		if (projectScope == null || key == null) {
			return defaultValue;
		} else {
			IEclipsePreferences preferences = projectScope.getNode(preferenceNodeId);
			return preferences.get(key, defaultValue);
		}
	}

	/**
	 * A null scope or key makes the call do nothing, with no error reported.
	 */
	public static void setScopedPreference(IScopeContext projectScope, String preferenceNodeId, String key, String value) {
		if (projectScope == null || key == null) {
			return;
		}
		String valueLocal;
		// A null value is stored as an empty string, so a later read returns "" rather than the
		// default.
		if (value != null) {
			valueLocal = value;
		} else {
			valueLocal = "";
		}
		IEclipsePreferences preferences = projectScope.getNode(preferenceNodeId);
		try {
			preferences.put(key, valueLocal);
			// Flushing writes the change to disk at once. A failure is only logged, so callers
			// cannot tell whether the value was saved.
			preferences.flush();
		} catch (BackingStoreException e) {
			BundleUtils.logException(e);
		}

	}

}
