/*
 * Keeps a form editor's general settings in one ConfigurationSettings object created with the
 * editor, and gives IConfigurationSettingsProvider callers key-based read and write access to it.
 * The editor registers itself as a property change listener on that object, so every put reaches a
 * propertyChange handler that subclasses must supply. Settings are filled from a DOM document by
 * loadGeneralSettings and written back by saveGeneralSettings. dispose clears all properties
 * before the editor itself is disposed.
 */
package com.velrator.cdt.synergy.settingseditor.internal.editors;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.settingseditor.Activator;

import java.beans.PropertyChangeListener;
import java.util.Map;

import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.w3c.dom.Document;

/**
 * Abstract base class for settings editor pages to read and write general settings.
 * The general settings are held in a ConfigurationSettings object and can be
 * loaded from and saved to a document.
 *
 */
public abstract class AbstractSettingsEditorPage extends SharedHeaderFormEditor implements
		IConfigurationSettingsProvider, PropertyChangeListener {

	private ConfigurationSettings generalSettings = null;
	
	protected AbstractSettingsEditorPage() {
		super();		
		generalSettings = new ConfigurationSettings();
		// Registering before any load or put means the editor is notified of every change made to
		// the settings from the start.
		generalSettings.addPropertyChangeListener(this);
	}

	public void dispose() {
		ConfigurationSettings settings = getConfigurationSettings();			
		if (settings != null) {
			settings.clearAllProperties();	
		}
		super.dispose();
	}	

	public final Object getSetting(final String key) {
		ConfigurationSettings settings = getConfigurationSettings();			
		if (settings != null) {
			return settings.getPropertyValue(key);	
		}
		return null;
	}

	public final String getSettingString(final String key) {
		ConfigurationSettings settings = getConfigurationSettings();			
		if (settings != null) {			
			String valueString = null;
			try {
				// If the value stored under the key is not a String, the cast throws; the error is
				// logged and null is returned.
				valueString = (String) settings.getPropertyValue(key);				
			} catch(Exception e) {
				Activator.logException(e);
			}
			return valueString;
		}
		return null;
	}

	public final Map<String,Object> getSettings() {
		ConfigurationSettings settings = getConfigurationSettings();			
		if (settings != null) {
			return settings.getAllProperties();	
		}
		return null;
	}

	public void putSetting(final String key, final Object value) {
		ConfigurationSettings settings = getConfigurationSettings();			
		if (settings != null) {			
			settings.setPropertyValue(key, value);
		}
	}

	public boolean getSettingExist(String key) {
		ConfigurationSettings settings = getConfigurationSettings();			
		if (settings != null) {			
			return settings.isPropertyExist(key);
		}
		return false;
	}
	
	public void loadGeneralSettings(Document document) {
		getConfigurationSettings().load(document);
	}

	public void saveGeneralSettings(Document document) {
		getConfigurationSettings().save(document);
	}
	
	private ConfigurationSettings getConfigurationSettings() {
		return generalSettings;
	}


}
