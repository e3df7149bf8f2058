/*
 * Key-value access to configuration settings, handed to pages through
 * setConfigurationSettingsProvider.
 */
package com.velrator.cdt.synergy.pagecommon.settings;

public interface IConfigurationSettingsProvider {

	Object getSetting(String key);
	String getSettingString(String key);
	void putSetting(String key, Object value);
	boolean getSettingExist(String key);

}
