package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.project.ISynergyProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Provides the generic utility functions that can be used to get or set
 * Synergy preference information.
 */
public class CommonPreferencesUtils {

	private CommonPreferencesUtils() {
	}

    /* ======================================================== */
    /* PREFERENCE CHANGING METHODS */

	/**
	 * Sets a Synergy project specific preference.
	 * <br>Supports passing in a null value which translates to the empty {@link java.lang.String}.
	 * @param project The Synergy project for which the setting is associated with
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key
	 * @param value The value with which to set the key
	 * @return <code>boolean</code> indicating success (<code>true</code>) or if there was a problem setting the preference.
	 */
	public static boolean setSynergyProjectPreference(ISynergyProject project, String preferenceNodeId, String key, String value) {
		boolean writeSuccess = false;

		if (project != null) {
			// The scope comes from the Synergy project, so the value lands wherever that project
			// keeps its preferences.
			writeSuccess = setScopedPreference(project.getPreferenceScope(), preferenceNodeId, key, value);
		}

		return writeSuccess;
	}

	/**
	 * Sets a general Project based preference.
	 * <br>Supports passing in a null value which translates to empty {@link java.lang.String}.
	 * @param project the Project for which the setting is associated with
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key
	 * @param value The value with which to set the key
	 * @return <code>boolean</code> indicating success (<code>true</code>) or if there was a problem setting the preference.
	 */
	public static boolean setProjectPreference(IProject project, String preferenceNodeId, String key, String value) {
		boolean writeSuccess = false;

		if (project != null) {
			writeSuccess = setScopedPreference(new ProjectScope(project), preferenceNodeId, key, value);
		}

		return writeSuccess;
	}

	/**
	 * Sets a general preference based on the given scope.
	 * <br>Supports passing in a null value which translates to the empty {@link java.lang.String}.
	 * @param projectScope the application scope for which the setting is associated with
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key
	 * @param value The value with which to set the preference
	 * @return <code>boolean</code> indicating success (<code>true</code>) or if there was a problem setting the preference.
	 */
	public static boolean setScopedPreference(IScopeContext projectScope, String preferenceNodeId, String key, String value) {
		boolean writeSuccess = false;

		if (projectScope != null) {
			String keyLocal = key;
			// Null key and value are stored as empty strings, so setting null cannot be told apart
			// from setting "" when read back.
			if (keyLocal == null) {
				keyLocal = ""; //$NON-NLS-1$
			}
			String valueLocal = value;
			if (valueLocal == null) {
				valueLocal = ""; //$NON-NLS-1$
			}

			// A fresh store is built per call and saved at once, so every set is written
			// immediately rather than batched.
			ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(projectScope, preferenceNodeId);

			try {
				preferenceStore.setValue(keyLocal, valueLocal);
				preferenceStore.save();

				writeSuccess = true;
			}
			catch (Exception e) {
				Activator.logException(e);
			}
		}
		return writeSuccess;
	}

    /* ======================================================== */
    /* PREFERENCE RETRIEVING METHODS */

	/**
	 * Returns a Synergy project specific preference
	 * @param project the Synergy project for which the setting is associated with
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key 
	 * @param defaultValue the default preference value if nothing set yet Can be set to <code>null</code>-no default.
	 * @return <code>String</code> with the value of the key parameter, or the DefaultValue if the key has not been set.
	 */
	public static String getSynergyProjectPreference(ISynergyProject project, String preferenceNodeId, String key, String defaultValue) {
		// A null project never touches the preference store; the default comes back unchanged.
		if (project == null) {
			return defaultValue;
		}

		return getScopedPreference(project.getPreferenceScope(),preferenceNodeId, key, defaultValue);
	}

	/**
	 * Returns a Project specific preference
	 * @param project the Project for which the setting is associated with
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key 
	 * @param defaultValue the default preference value if nothing set yet. Can be set to <code>null</code>-no default.
	 * @return <code>String</code> with the value of the key parameter, or the DefaultValue if the key has not been set.
	 */
	public static String getProjectPreference(IProject project, String preferenceNodeId, String key, String defaultValue) {

		if (project == null) {
			return defaultValue;
		}
		return getScopedPreference(new ProjectScope(project), preferenceNodeId, key, defaultValue);
	}

	/**
	 * Returns a preference based on the given scope.
	 * @param projectScope the application scope for which the setting is associated with
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key 
	 * @param defaultValue the default preference value if nothing set yet Can be set to <code>null</code>-no default.
	 * @return <code>String</code> with the value of the key parameter, or the DefaultValue if the key has not been set.
	 */
	public static String getScopedPreference(IScopeContext projectScope, String preferenceNodeId, String key, String defaultValue) {

		if (projectScope != null) {
			String keyLocal = key;
			if (keyLocal == null) {
				keyLocal = ""; //$NON-NLS-1$
			}

			ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(projectScope, preferenceNodeId);

			try {
				// Only an explicitly stored key returns its value; otherwise the caller's default
				// is returned even if the store has its own default.
				if (preferenceStore.contains(keyLocal)) {
					return preferenceStore.getString(keyLocal);
				}
			}
			catch (Exception e) {
				Activator.logException(e);
			}
		}
		return defaultValue;
	}


	/**
	 * Sets a pure workspace preference. A preference on design time assumptions or selections is set.
	 * <br>Does NOT change individual project preference settings.
	 * <br>Supports passing in a null {@link java.lang.String} value which translates to the empty {@link java.lang.String}.
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key The preference key
	 * @param value The (String!) value with which to set the preference
	 * @return <code>boolean</code> indicating success (<code>true</code>) or if there was a problem setting the preference.
	 */
	public static boolean setWorkspacePreference(String preferenceNodeId, String key, String value) {
		String keyLocal = key;
		if (keyLocal == null) {
			keyLocal = ""; //$NON-NLS-1$
		}
		String valueLocal = value;
		if (valueLocal == null) {
			valueLocal = ""; //$NON-NLS-1$
		}

		try {
				// The instance scope is workspace-wide, so project-scoped values under the same
				// key are left alone.
				ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, preferenceNodeId);
		        preferenceStore.setValue(keyLocal, valueLocal);
		        preferenceStore.save();
		}
		catch (Exception ex) {
			Activator.logException(ex);
			return false;
		}
		return true;
	}

	/**
	 * Retrieves a pure workspace preference (directly set before, general design time assumption)
	 * <br>Does NOT retrieve a preference setting only relevant for a specific project.
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key the java property (preference) key to return the value for
	 * @param defaultValue the default value when no value is set yet, can be set to <code>null</code> which is accepted than and signals no value set
	 * @return the workspace preference value, or the default value if there is no pref value at all yet <code>null</code> if there is no pref value at all yet and if the default value is also <code>null</code>
	 */
	public static String getWorkspacePreference(String preferenceNodeId, String key, String defaultValue) {
		// A stored empty string is returned as is; the default only replaces a key that was never
		// set.
		String prefValue = null;

		prefValue = getWorkspacePreference(preferenceNodeId, key);
		if (prefValue == null){
			prefValue = defaultValue;
		}
		return prefValue;
	}

	/**
	 * Retrieves a pure workspace preference (directly set before, general design time assumption)
	 * <br>Does NOT retrieve a preference setting only relevant for a specific project.
	 * @param preferenceNodeId node id in the preference files, like package name like "com.velrator.cdt.pagecommon" 
	 * @param key the java property (preference) key to return the value for
	 * @return the workspace preference value, or <code>null</code> if there is no pref value at all yet
	 */
	public static String getWorkspacePreference(String preferenceNodeId, String key) {
		String keyLocal = key;
		String prefValue = null;
		
		if (keyLocal == null) {
			keyLocal = ""; //$NON-NLS-1$
		}
	
		try {
			ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, preferenceNodeId);
			// Without this check getString would return the store's default of "", hiding whether
			// the key was ever set.
			if (preferenceStore.contains(keyLocal)) {
				// Preference value found
				prefValue = preferenceStore.getString(keyLocal);
			}
		}
		catch (Exception ex) {
			Activator.logException(ex);
		}
		
		return prefValue;
	}

}
