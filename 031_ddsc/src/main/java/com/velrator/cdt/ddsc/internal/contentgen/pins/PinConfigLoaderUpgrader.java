package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PinConfigLoaderUpgrader implements IPinConfigLoader {

	private final Node raPinConfig;

	private final IPath pinConfigPath;

	public PinConfigLoaderUpgrader(IPinConfigLoader loader, IPath pinConfigPath) {
		// A deep copy, so transforms do not change the base loader's node. A base loader that
		// returns null yields a null configuration node.
		Node baseNode = loader != null ? loader.getConfigNode() : null;
		raPinConfig = baseNode != null ? baseNode.cloneNode(true) : null;
		this.pinConfigPath = pinConfigPath;
	}

	/**
	 * Returns the configuration node, applying transformations if necessary. If a
	 * configuration node is present and the pin configuration path is not null, the
	 * method will attempt to transform the pin configuration based on a newer
	 * configuration if available.
	 *
	 * @return the configuration node
	 */
	@Override
	public Node getConfigNode() {
		// Each call transforms the same copy again, so repeated calls apply the transform again to
		// the already changed node.
		if (raPinConfig instanceof Element && pinConfigPath != null) {
			PinConfigurationUtil.transformPinConfigurations((Element) raPinConfig, pinConfigPath);
		}
		return raPinConfig;
	}
}
