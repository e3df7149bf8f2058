package com.velrator.cdt.ddsc.ddsccommon.settings;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.IConfigurationSettingsProviderCore;

/**
 * Interface for implementing a Configuration Settings Provider.
 * <br><br>
 * A Configuration Settings Provider is a plug-in that handles Included Configuration Settings Contributions
 * regarding its kind of configuration settings.
 */
public interface IConfigurationSettingsProvider extends IConfigurationSettingsProviderCore {



}
