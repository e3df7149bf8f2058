package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

/**
 * This class is a factory class for creating various types of pin configuration
 * loaders and savers. These loaders and savers can be used to load and save pin
 * configurations from different sources.
 */
public class PinConfigFactory {
	/**
	 * Static factory only; no instances.
	 */
	private PinConfigFactory() {}

	/**
	 * Creates an instance of an {@link IPinConfigLoader} using the provided
	 * context and project data. This method is typically used to load data based on
	 * user settings.
	 *
	 * @param context
	 *            device family context
	 * @param projGenData
	 *            project generation data
	 * @return an instance of {@link PinBSPConfigLoader}
	 */
	public static IPinConfigLoader createLoader(IDeviceFamilyContext context,
			ConfigurationSettingsCore projGenData) {
		// Loader that reads the board and device chosen in the project settings.
		return new PinBSPConfigLoader(context, projGenData);

	}

	/**
	 * Creates an instance of an {@link IPinConfigLoader} by parsing an XML document
	 * and retrieving the configuration from the specified location.
	 *
	 * @param configurationXML
	 *            XML document representing the configuration
	 * @param pinConfigPath
	 *            path to the configuration file in the XML document
	 * @return an instance of{@link PinConfigXMLLoader}
	 */
	public static IPinConfigLoader createLoader(Document configurationXML, IPath pinConfigPath) {
		// Loader that reads the pin configuration from one XML document at the given path.
		return new PinConfigXMLLoader(configurationXML, pinConfigPath);
	}

	/**
	 * Creates an instance of an {@link IPinConfigLoader} by wrapping an existing
	 * loader and checking for a different pin configuration file.
	 *
	 * @param loader
	 *            the base loader
	 * @param pinConfigPath
	 *            path to the alternative configuration file
	 * @return an instance of {@link PinConfigLoaderUpgrader}
	 */
	public static IPinConfigLoader createLoader(IPinConfigLoader loader, IPath pinConfigPath) {
		// Loader that upgrades the configuration of another loader against the given path.
		return new PinConfigLoaderUpgrader(loader, pinConfigPath);
	}

	/**
	 * Creates an instance of {@link IPinConfigSaver} for saving pin configurations.
	 *
	 * @return an instance of {@link PinConfigSaver}
	 */
	public static IPinConfigSaver createSaver() {
		// Saver with no secure document, so no pins are filtered out.
		return new PinConfigSaver(null);
	}

	/**
	 * Creates an instance of {@link IPinConfigSaver} for saving pin configurations
	 * from secure document.
	 *
	 * @return an instance of {@link PinConfigSaver}
	 */
	public static IPinConfigSaver createSaver(Document secureDoc) {
		// Pins that match the first pincfg of this document are removed before saving.
		return new PinConfigSaver(secureDoc);
	}

	/**
	 * Creates an instance of {@link IPinConfigSaver} for saving secure pin
	 * configurations.
	 *
	 * @return an instance of {@link PinConfigSecureSaver}
	 */
	public static IPinConfigSaver createSecureSaver() {
		// Saver for secure pin configurations.
		return new PinConfigSecureSaver();
	}
}
