/*
 * Holds one preference key string for the settings editor, named for always saving and generating.
 */
package com.velrator.cdt.ddsc.settingseditor;

public interface ISettingsEditorConstants
{
    public static final String PREF_ALWAYS_SAVE_AND_GENERATE = "com.velrator.cdt.ddsc.settingseditor.always_save_and_generate";

}
