/*
 * Wraps another loader's node so that it can be transformed against a given pin config path. The
 * node is copied once at construction.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * For upgrading older configurations by transforming it using the given pin-config_path
 */
public class PinConfigLoaderUpgrader implements IPinConfigLoader
{
	private final Node raPinConfig;
	private final IPath pinConfigPath;

	public PinConfigLoaderUpgrader(IPinConfigLoader loader, IPath pinConfigPath)
	{
		Node configNode = loader != null ? loader.getConfigNode() : null;
		// A deep clone is taken, so transformation never changes the wrapped loader's node. A null
		// loader or node leaves this null.
		raPinConfig = configNode != null ? configNode.cloneNode(true) : null;
		this.pinConfigPath = pinConfigPath;
	}

	@Override
	public Node getConfigNode()
	{
		if ((raPinConfig instanceof Element) && pinConfigPath != null)
		{
			// The transform runs on the same stored node on every call.
			PinConfigurationUtil.transformPinConfigurations((Element) raPinConfig, pinConfigPath);
		}
		return raPinConfig;
	}

}
