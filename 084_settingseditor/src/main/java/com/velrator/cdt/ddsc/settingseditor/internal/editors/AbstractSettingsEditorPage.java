/*
 * Base class for form editors that keep their settings in a ConfigurationSettings object created
 * in the constructor. The editor registers itself as that object's change listener, so change
 * events reach propertyChange. The getters and setters forward to that object and return null or
 * false when it is absent. loadGeneralSettings and saveGeneralSettings move the whole set to and
 * from an XML document, and dispose clears all properties before the base editor is torn down.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.settingseditor.Activator;

import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Optional;

import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.w3c.dom.Document;

@SuppressWarnings("restriction")
public abstract class AbstractSettingsEditorPage extends SharedHeaderFormEditor implements IConfigurationSettingsProvider, PropertyChangeListener {
	private ConfigurationSettings generalSettings = null;
	
	protected AbstractSettingsEditorPage() {
		super();
		generalSettings = new ConfigurationSettings();
		// Registers the editor for the settings' change events, which arrive through
		// propertyChange in subclasses.
		generalSettings.addPropertyChangeListener(this);
	}
	
	protected ConfigurationSettings getConfigurationSettings() {
		return generalSettings;
	}
	
	@Override
	public void dispose() {
		ConfigurationSettings settings = getConfigurationSettings();
		
		if(settings != null) {
			// Clearing before super.dispose drops every stored value once the editor closes.
			settings.clearAllProperties();
		}
		
		super.dispose();
	}

	/**
     * Returns settings object.
     * 
     * @param propertyName
     * @return value of a property or null if property does not exist
     */
    public final Object getSetting(String propertyName) {
        ConfigurationSettings settings = getConfigurationSettings();
		if(settings != null) {
			return settings.getPropertyValue(propertyName);
		}

        return null;
    }
    

    /**
     * Returns settingString object as String.
     * 
     * @param propertyName
     * @return value of a property or null if property does not exist
     */
	@Override
    public final String getSettingString(String propertyName) {
        ConfigurationSettings settings = getConfigurationSettings();
		if(settings != null) {
	        String valueString = null;
			try {
	        	// A non-String value makes the cast fail; the exception is logged and null is
	        	// returned instead.
	        	valueString = (String) settings.getPropertyValue(propertyName);
	        } 
			catch (Exception e) {
	        	Activator.logException(e);
			}
	        return valueString;
		}

        return null;
    }
    
    public final Map<String, Object> getSettings() {
        ConfigurationSettings settings = getConfigurationSettings();
		if(settings != null) {
			return settings.getAllProperties();
		}
		
        return null;
    }
    
    public void putSetting(String propertyName, Object value) {
        ConfigurationSettings settings = getConfigurationSettings();
		if(settings != null) {
			settings.setPropertyValue(propertyName, value);
		}
    }

    public void putSetting(String propertyName, Object value, Object source) {
        ConfigurationSettings settings = getConfigurationSettings();
		if(settings != null) {
			// The extra source argument is passed along with the value to the settings object.
			settings.setPropertyValue(propertyName, value, source);
		}
    }

	/**
     * Tests whether the property value is set or not.
     * 
     * @param propertyName
     * @return true if value is set for property, otherwise false
     */
    public boolean getSettingExist(String propertyName) {
    	// False when no settings object is present.
    	return Optional.ofNullable(getConfigurationSettings()).map((s)-> s.isPropertyExist(propertyName)).orElse(false);
    }
	
    public void loadGeneralSettings(Document document) {
		// Unlike the getters, this does not check for null and relies on the settings object that
		// the constructor creates.
		getConfigurationSettings().load(document);
    }

    public void saveGeneralSettings(Document document) {
		getConfigurationSettings().save(document);
    }
}
