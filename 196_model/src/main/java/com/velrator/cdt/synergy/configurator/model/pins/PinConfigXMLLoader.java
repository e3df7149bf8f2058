/*
 * Pulls the pin configuration element out of one configuration document and returns a detached
 * copy, transformed when a path is given.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
		if(configFragment == null)
			return null;
		
		// Only descendants of the root are searched, and only the first match is used. The older
		// synergyPinConfiguration tag is the fallback, and it is renamed in the source document,
		// so later calls find it under the new name.
		Element elementPinConfig = (Element) configFragment.getDocumentElement().getElementsByTagName("raPinConfiguration").item(0);
		if(elementPinConfig == null)
		{
			elementPinConfig = (Element) configFragment.getDocumentElement().getElementsByTagName("synergyPinConfiguration").item(0);
			if(elementPinConfig == null)
			{
				return null;
			}
			else
			{
				elementPinConfig = (Element) configFragment.renameNode(elementPinConfig, elementPinConfig.getNamespaceURI(), "raPinConfiguration");
			}
				
		}
		// The copy is deep, so the transform below changes the copy and not the source document.
		elementPinConfig = (Element) elementPinConfig.cloneNode(true);
		
		if(pinConfigPath != null)
		{
			PinConfigurationUtil.transformPinConfigurations(elementPinConfig,pinConfigPath);
		}
		return elementPinConfig;
	}

}
