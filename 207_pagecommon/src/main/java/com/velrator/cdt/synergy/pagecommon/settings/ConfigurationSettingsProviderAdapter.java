/*
 * Adapts a ConfigurationSettings to IConfigurationSettingsProvider and passes each call through
 * when settings are present. With none, as after the no-argument constructor, reads return null or
 * false and writes are dropped.
 */
package com.velrator.cdt.synergy.pagecommon.settings;

public class ConfigurationSettingsProviderAdapter implements IConfigurationSettingsProvider {

	private ConfigurationSettings configurationSettings = null;


	public ConfigurationSettingsProviderAdapter() {
		super();
	}

	public ConfigurationSettingsProviderAdapter(ConfigurationSettings configurationSettings) {
		super();
		this.configurationSettings = configurationSettings;
	}


	@Override
	public Object getSetting(String key) {
		if (configurationSettings != null) {
			return configurationSettings.getPropertyValue(key);
		}
		return null;
	}


	/**
	 * Casts the stored value, so a non-String value throws ClassCastException.
	 */
	@Override
	public String getSettingString(String key) {
		if (configurationSettings != null) {
			return (String) configurationSettings.getPropertyValue(key);
		}
		return null;
	}


	@Override
	public void putSetting(String key, Object value) {
		if (configurationSettings != null) {
			configurationSettings.setPropertyValue(key, value);
		}
	}


	/**
	 * True only for a non-null value, so a key stored with null reports false, unlike
	 * isPropertyExist.
	 */
	@Override
	public boolean getSettingExist(String key) {
		if (configurationSettings != null) {
			if (configurationSettings.getPropertyValue(key) != null) {
				return true;
			}
			return false;
		}
		return false;
	}

}
