package com.velrator.cdt.synergy.settingseditor;

/**
 * This class defines constants for SettingsEditor
 * 
 */
public interface ISettingsEditorConstants {

	/**
	 * Preference key scoped under the plug-in ID so it cannot clash with other plug-ins.
	 */
	public static final String PREF_ALWAYS_SAVE_AND_GENERATE = Activator.PLUGIN_ID + ".always_save_and_generate"; //$NON-NLS-1$

}
