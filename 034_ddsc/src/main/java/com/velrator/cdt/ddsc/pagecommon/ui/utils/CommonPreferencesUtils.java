package com.velrator.cdt.ddsc.pagecommon.ui.utils;

import com.velrator.cdt.ddsc.pagecommon.Activator;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Utilities to access preference stores
 */
public class CommonPreferencesUtils
{
    private CommonPreferencesUtils()
    {
        // not called
    }

    /**
     * Set preference in project scope.
     *
     * @param project
     *            used to store preference
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param value
     *            what has to be stored in the preference
     * @return true if success, false otherwise.
     */
    public static boolean setDDSCProjectPreference(IDDSCProject project, String preferenceNodeId, String key, String value)
    {
        if (project == null)
        {
            return false;
        }

        // Uses the scope reported by the project itself rather than a fresh ProjectScope.
        return setScopedPreference(project.getPreferenceScope(), preferenceNodeId, key, value);
    }

    /**
     * Set preference in project scope.
     *
     * @param project
     *            used to store preference
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param value
     *            what has to be stored in the preference
     * @return true if success, false otherwise.
     */
    public static boolean setProjectPreference(IProject project, String preferenceNodeId, String key, String value)
    {
        if (project == null)
        {
            return false;
        }

        return setScopedPreference(new ProjectScope(project), preferenceNodeId, key, value);
    }

    /**
     * Set preference in a scope.
     *
     * @param projectScope
     *            scope where to store
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param value
     *            what is stored in preference
     * @return true if success, false otherwise.
     */
    public static boolean setScopedPreference(IScopeContext projectScope, String preferenceNodeId, String key, String value)
    {
        if (projectScope == null)
        {
            return false;
        }
        // A null key or value is stored as an empty string instead of being passed to the store.
        String keyLocal = key;
        if (keyLocal == null)
        {
            keyLocal = ""; //$NON-NLS-1$
        }
        String valueLocal = value;
        if (valueLocal == null)
        {
            valueLocal = ""; //$NON-NLS-1$
        }
        // The store is created anew on every call, and saving happens immediately, so each call
        // writes through.
        ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(projectScope, preferenceNodeId);
        try
        {
            preferenceStore.setValue(keyLocal, valueLocal);
            preferenceStore.save();
            return true;
        }
        catch (Exception e)
        {
            Activator.logException(e);
        }
        return false;
    }

    /**
     * Get preference in project scope.
     *
     * @param project
     *            used to store preference
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param defaultValue
     *            value returned if there is no preference
     * @return the stored preference value, or the defaultValue parameter if there is no stored value
     */
    public static String getDDSCProjectPreference(IDDSCProject project, String preferenceNodeId, String key,
                                                  String defaultValue)
    {
        if (project == null)
        {
            return defaultValue;
        }

        return getScopedPreference(project.getPreferenceScope(), preferenceNodeId, key, defaultValue);
    }

    /**
     * Get preference in project scope.
     * 
     * @param project
     *            used to store preference
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param defaultValue
     *            value returned if there is no preference
     * @return the stored preference value, or the defaultValue parameter if there is no stored value
     */
    public static String getProjectPreference(IProject project, String preferenceNodeId, String key, String defaultValue)
    {
        if (project == null)
        {
            return defaultValue;
        }

        return getScopedPreference(new ProjectScope(project), preferenceNodeId, key, defaultValue);
    }

    /**
     * Get preference in a scope.
     *
     * @param projectScope
     *            scope where to store
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param defaultValue
     *            value returned if there is no preference
     * @return stored preference value or default value if no preference exists
     */
    public static String getScopedPreference(IScopeContext projectScope, String preferenceNodeId, String key, String defaultValue)
    {
        if (projectScope == null)
        {
            return defaultValue;
        }
        else
        {
            String keyLocal = key;
            if (keyLocal == null)
            {
                keyLocal = ""; //$NON-NLS-1$
            }
            ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(projectScope, preferenceNodeId);
            try
            {
                // The explicit contains check makes an absent key return the caller's default
                // rather than the store's default.
                if (!preferenceStore.contains(keyLocal))
                {
                    return defaultValue;
                }
                return preferenceStore.getString(keyLocal);
            }
            catch (Exception e)
            {
                // On a read failure the error is logged and the default is returned.
                Activator.logException(e);
            }
            return defaultValue;
        }
    }

    /**
     * Set preference in instance scope.
     *
     * @param preferenceNodeId
     *            used to store preference
     * @param key
     *            where the preference is stored - the preference identifier
     * @param value
     *            what is stored in preference
     * @return true in case of success; false otherwise.
     */
    public static boolean setWorkspacePreference(String preferenceNodeId, String key, String value)
    {
        String keyLocal = key;
        if (keyLocal == null)
        {
            keyLocal = ""; //$NON-NLS-1$
        }
        String valueLocal = value;
        if (valueLocal == null)
        {
            valueLocal = ""; //$NON-NLS-1$
        }
        try
        {
            // Store creation sits inside the try block here, so a failure to create the store is
            // also logged and turned into false.
            ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, preferenceNodeId);
            preferenceStore.setValue(keyLocal, valueLocal);
            preferenceStore.save();
            return true;
        }
        catch (Exception e)
        {
            Activator.logException(e);
        }
        return false;
    }

    /**
     * Get preference from instance scope.
     *
     * @param preferenceNodeId
     *            where the preferences for the keys are stored
     * @param key
     *            where the preference is stored - the preference identifier
     * @param defaultValue
     *            value returned if there is no preference
     * @return stored preference value or default value if no preference exists
     */
    public static String getWorkspacePreference(String preferenceNodeId, String key, String defaultValue)
    {
        // A stored value is returned as it is; only an absent key or a read error yields the
        // default.
        String prefValue = getWorkspacePreference(preferenceNodeId, key);
        if (prefValue == null)
        {
            prefValue = defaultValue;
        }
        return prefValue;
    }

    /**
     * Get preference from instance scope.
     *
     * @param preferenceNodeId
     *            where the preferences for the keys are stored
     * @param key
     *            where the preference is stored - the preference identifier
     * @return stored preference value or null if no preference exists
     */
    public static String getWorkspacePreference(String preferenceNodeId, String key)
    {
        String keyLocal = key;
        if (keyLocal == null)
        {
            keyLocal = ""; //$NON-NLS-1$
        }
        // Stays null when the key is absent or reading fails.
        String prefValue = null;
        try
        {
            ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, preferenceNodeId);
            if (preferenceStore.contains(keyLocal))
            {
                prefValue = preferenceStore.getString(keyLocal);
            }
        }
        catch (Exception e)
        {
            Activator.logException(e);
        }
        return prefValue;
    }

}
