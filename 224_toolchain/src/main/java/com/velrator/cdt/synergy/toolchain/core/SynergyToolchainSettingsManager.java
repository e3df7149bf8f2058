package com.velrator.cdt.synergy.toolchain.core;

import com.velrator.cdt.synergy.toolchain.Activator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Singleton to retrieve the ISynergyToolchainSettings instance for a given toolchain.
 */
public class SynergyToolchainSettingsManager {

	private static final String EXTENSION_POINT_ID = "settings";
	private static final String SETTINGS_ELEMENT_NAME = "settings";
	private static final String TOOLCHAIN_ATTRIBUTE_NAME = "toolchain";
	private static final String CLASS_ATTRIBUTE_NAME = "class";

	private static SynergyToolchainSettingsManager fInstance;
	
	private Map<String, ISynergyToolchainSettings> fToolchainSettingsMap = new HashMap<String, ISynergyToolchainSettings>();

	/**
	 * Get the instance of this singleton object.
	 * 
	 * @return SynergyToolchainSettingsManager
	 */
	public static SynergyToolchainSettingsManager getInstance() {
		// Creation is lazy, and the extension registry is read only once, on the first call.
		// Extensions added to the registry later are not picked up by this instance.
		if(fInstance == null) {
			fInstance = new SynergyToolchainSettingsManager();
			fInstance.init();
		}
		return fInstance;
	}
	
	/**
	 * Private constructor to prevent creation of an instance of this singleton class.
	 */
	private SynergyToolchainSettingsManager() {
		// Nop
	}
	
	/**
	 * Get the ISynergyToolchainSettings for the supplied toolchain parameter.
	 * 
	 * @param toolchain Toolchain to be managed.
	 * @return SynergyToolchainSettings to manage the supplied toolchain.
	 */
	public ISynergyToolchainSettings getToolchainSettings(String toolchain) {
		// An exact key match wins. Only when there is none are the keys tried as regular
		// expressions.
		ISynergyToolchainSettings tcSettings = fToolchainSettingsMap.get(toolchain);
		if(tcSettings == null) {
			tcSettings = getToolchainSettingsRegEx(toolchain);
		}
		return tcSettings;
	}

	/**
	 * Get the ISynergyToolchainSettings for the supplied toolchain parameter by using
	 * a regular expression to match the toolchain name (the fToolchainSettingsMap key)
	 * 
	 * @param toolchain Toolchain to be managed.
	 * @return SynergyToolchainSettings to manage the supplied toolchain.
	 */
	private ISynergyToolchainSettings getToolchainSettingsRegEx(String toolchain) {
		// Each key is compiled as a regular expression on every lookup, so a key containing regex
		// metacharacters also works as a pattern. When several patterns match, the first one in
		// HashMap iteration order wins, and that order is unspecified.
		for (Map.Entry<String, ISynergyToolchainSettings> kvpSettings: fToolchainSettingsMap.entrySet()) {
			Pattern toolchainIdPattern = Pattern.compile(kvpSettings.getKey());		
			if (toolchainIdPattern.matcher(toolchain).matches()) { 
				return kvpSettings.getValue();
			}
		}
		// No exact or pattern match was found, so callers get null and must handle it.
		return null;
	}

	/**
	 * Initialize this SynergyToolchainSettingsManager.
	 */
	private void init() {
		IExtensionPoint extensionPoint
				= Platform.getExtensionRegistry().getExtensionPoint("com.velrator.cdt.synergy.toolchain", EXTENSION_POINT_ID);
		if (extensionPoint != null) {
			for (IExtension ext : extensionPoint.getExtensions()) {
				IConfigurationElement[] configurationElements = ext.getConfigurationElements();
				for (IConfigurationElement configurationElement : configurationElements) {
					if (configurationElement.getName().equals(SETTINGS_ELEMENT_NAME)) {
						String toolchain = configurationElement.getAttribute(TOOLCHAIN_ATTRIBUTE_NAME);
						try {
							ISynergyToolchainSettings settings
									= (ISynergyToolchainSettings)configurationElement.createExecutableExtension(CLASS_ATTRIBUTE_NAME);
							// If two extensions declare the same toolchain key, the one registered
							// later replaces the earlier one.
							fToolchainSettingsMap.put(toolchain, settings);
						} catch (CoreException e) {
							// A settings class that fails to instantiate is only logged. Its
							// toolchain then has no entry, so lookups for it return null unless
							// another key's pattern matches.
							Activator.getDefault().getLog().log(new Status(Status.ERROR, "com.velrator.cdt.synergy.toolchain",
									"Error creating Synergy Toolchain Settings extension for toolchain '" + toolchain + "'", e));
						}
					}			
				}
			}
		}
	}
}
