package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class provides utility methods for working with pin configurations using
 * the provided loaders.
 */
public class PinConfigLoaderUtils {
	private PinConfigLoaderUtils() {}

	/**
	 * Checks if the given pin configuration includes any new configurations based
	 * on the provided pin configuration path. This method is typically used to
	 * determine whether a pin configuration requires upgrading.
	 *
	 * @param loader
	 *            an instance of {@link IPinConfigLoader} used to load the pin
	 *            configuration
	 * @param pinConfigPath
	 *            path to the configuration file to compare with
	 * @return true, if new configurations are found
	 */
	public static boolean hasNewConfigurations(IPinConfigLoader loader, IPath pinConfigPath) {
		// A node that is not an Element, null included, counts as having nothing new.
		Node configNode = loader.getConfigNode();
		if (configNode instanceof Element) {
			return PinConfigurationUtil.hasNewConfigurations((Element) configNode, pinConfigPath);
		}
		return false;
	}
}
