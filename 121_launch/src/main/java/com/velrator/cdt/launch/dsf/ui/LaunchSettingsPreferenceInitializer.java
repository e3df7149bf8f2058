/*
 * Registers default values in the plug-in's preference store. Terminating previous launches
 * defaults to prompting, and the reload prompt, refresh warning and write-through memory cache
 * default to on. A default applies only while no value has been stored for that key.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;

public class LaunchSettingsPreferenceInitializer extends AbstractPreferenceInitializer
{
	@Override
	public void initializeDefaultPreferences()
	{
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Stored as a string, matching the values the preference page's radio group writes.
		store.setDefault(LaunchSettingsPreferenceConstants.P_ALWAYS_TERMINATE, MessageDialogWithToggle.PROMPT);
		store.setDefault(LaunchSettingsPreferenceConstants.P_PROMPT_TO_RELOAD, true);
		store.setDefault(LaunchSettingsPreferenceConstants.P_REFRESH_WARNING, true);
		store.setDefault(LaunchSettingsPreferenceConstants.P_WRITE_THROUGH_MEMORY_CACHE, true);
	}
}
