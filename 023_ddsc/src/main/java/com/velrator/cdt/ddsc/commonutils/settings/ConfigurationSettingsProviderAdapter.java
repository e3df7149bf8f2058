package com.velrator.cdt.ddsc.commonutils.settings;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsProviderAdapterCore;

/**
 * This class extends the
 * {@link ConfigurationSettingsProviderAdapterCore} and implements the
 * {@link IConfigurationSettingsProvider} interface for the use in the CDT DDSC
 */
public class ConfigurationSettingsProviderAdapter
		extends ConfigurationSettingsProviderAdapterCore
		implements IConfigurationSettingsProvider {

	/**
	 * Leaves the settings to whatever the superclass default constructor sets up.
	 */
	public ConfigurationSettingsProviderAdapter() {
		super();
	}

	/**
	 * @param settings
	 *            ConfigurationSettings
	 */
	public ConfigurationSettingsProviderAdapter(ConfigurationSettings settings) {
		// Wraps the given settings so they can be served through IConfigurationSettingsProvider.
		super(settings);
	}
}
