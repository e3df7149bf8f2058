/*
 * Reads the pin configuration from a configuration fragment and returns it as a detached clone,
 * transformed against the pin config path when a path is given.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * For loading a pin configuration from the raPinConfiguration element of a configuration fragment
 */
public class PinConfigXMLLoader implements IPinConfigLoader
{

	private Document configFragment;
	private IPath pinConfigPath;

	public PinConfigXMLLoader(Document configFragment, IPath pinConfigPath)
	{
		this.configFragment = configFragment;
		this.pinConfigPath = pinConfigPath;
	}

	@Override
	public Node getConfigNode()
	{
		if (configFragment == null)
		{
			return null;
		}
		// getElementsByTagName searches all descendants, so the first raPinConfiguration at any
		// depth is used.
		Element raPinConfig = (Element) ((Element) configFragment.getDocumentElement())
				.getElementsByTagName("raPinConfiguration").item(0);
		if (raPinConfig == null)
		{
			return null;
		}

		// The element is cloned so that the transform below does not change the caller's fragment
		// document.
		raPinConfig = (Element) raPinConfig.cloneNode(true);
		if (pinConfigPath != null)
		{
			PinConfigurationUtil.transformPinConfigurations(raPinConfig, pinConfigPath);
		}
		return raPinConfig;
	}

}
