package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

/**
 * General core utility interface for holding key-value data ({@code String}s or Objects)
 */
public interface IConfigurationSettingsProviderCore {

	/**
	 * Returns data for the requested key.
	 *
	 * @param key is a {@link String} value to search the data for.
	 *
	 * @return data connected to the key, {@code null} if relevant data are not found.
	 */
	Object getSetting(String key);

	/**
	 * Returns data as {@link String} for the requested key.
	 *
	 * @param key is a {@link String} value to search the data for.
	 *
	 * @return data connected to the key, {@code null} if relevant data are not found.
	 */
	String getSettingString(String key);

	/**
	 * Save data with given {@code key}
	 *
	 * @param key is a {@link String} key to search the data for.
	 */
	void putSetting(String key, Object value);

	/**
	 * Save data with given {@code key} and {@code source} (e.g. calling class or method)
	 *
	 * @param key is a {@link String} key to search the data for.
	 */
	default void putSetting(String key, Object value, Object source) {
	
	}
	
	/**
	 * Checks whether a setting exists for the key.
	 * @param key is a {@link String} key to search the data for.
	 * @return {@code true} if data connected to the key are found.
	 */
	boolean getSettingExist(String key);
}
