/*
 * Exposes a ConfigurationSettingsCore through the IConfigurationSettingsProviderCore interface by
 * passing each call to its property set. Built without a settings object, reads return null or
 * false and writes are silently dropped.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

public class ConfigurationSettingsProviderAdapterCore implements IConfigurationSettingsProviderCore {

	private ConfigurationSettingsCore configurationSettings = null;

	public ConfigurationSettingsProviderAdapterCore() {
	}

	public ConfigurationSettingsProviderAdapterCore(ConfigurationSettingsCore configurationSettings) {
		this.configurationSettings = configurationSettings;
	}

	@Override
	public Object getSetting(String key) {
		Object value = null;
		if(configurationSettings!=null){
			value = configurationSettings.getPropertyValue(key);
		}
		return value;
	}

	@Override
	public String getSettingString(String key) {
		String value = null;
		if(configurationSettings!=null){
			// Casts without checking, so a stored value that is not a String makes this throw
			// ClassCastException.
			value = (String) configurationSettings.getPropertyValue(key);
		}
		return value;
	}

	@Override
	public void putSetting(String key, Object value) {
		if(configurationSettings!=null){
			configurationSettings.setPropertyValue(key, value);
		}
	}

	@Override
	public void putSetting(String key, Object value, Object source) {
		if(configurationSettings!=null){
			configurationSettings.setPropertyValue(key, value, source);
		}
	}

	@Override
	public boolean getSettingExist(String key) {
		boolean exist = false;
		if(configurationSettings!=null){
			Object value = configurationSettings.getPropertyValue(key);
			// A key whose stored value is null counts as absent.
			if(value!=null){
				exist = true;
			}
		}
		return exist;
	}
}
