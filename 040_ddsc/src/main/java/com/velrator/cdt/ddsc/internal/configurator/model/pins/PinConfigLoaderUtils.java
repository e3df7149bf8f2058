/*
 * Helpers shared by pin configuration loaders.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utilities for pin configuration loaders
 */
public class PinConfigLoaderUtils
{
	private PinConfigLoaderUtils()
	{
		// no op
	}

	public static boolean hasNewConfigurations(IPinConfigLoader loader, IPath pinConfigPath)
	{
		Node node = loader.getConfigNode();
		// The loader must not be null. A null node or a node that is not an Element gives false.
		return (node instanceof Element) ? PinConfigurationUtil.hasNewConfigurations((Element) node, pinConfigPath) : false;
	}
}
