package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PinConfigSaver implements IPinConfigSaver
{
	private Document secureDoc;
	
	public PinConfigSaver(Document secureDoc)
	{
		this.secureDoc = secureDoc;
	}
	
	@Override
	public void save(Object doc, Document document)
	{
		PinConfiguratorFacade.doSave(doc, preProcess(document));
	}
	
	/**
	 * Write entity, if secure config exists then check for duplicated secure pin configurations and remove them 
	 * Only remove pin configurations present in both regular and secure config rather than entire module as must still be allowed to configure some 
	 * pin functions in secure and some in regular world
	 * 
	 * This is a heuristic search based on assumption that if two pin configurations are identical then we have run into the problem of a pin becoming secure
	 * raPinConfig -> pincfg -> configSetting
	 * 
	 * @param node
	 * @param document
	 */
	@Override
	public void save(Node node, Document document)
	{
		if (secureDoc == null)
		{
			IPinConfigSaver.super.save(node, document); 
			return;
		}
		// Only the first pincfg element of the secure document is used as the reference set.
		NodeList nodesToRemove = secureDoc.getElementsByTagName("pincfg");
		Element securePinConfig = (Element)nodesToRemove.item(0);
		
		if (securePinConfig == null)
		{
			IPinConfigSaver.super.save(node, document);
			return;
		}
		
		nodesToRemove = securePinConfig.getElementsByTagName("configSetting");
		
		// The regular tree is cloned so that removing secure duplicates leaves the caller's node
		// unchanged.
		node = node.cloneNode(true);
		NodeList children = node.getChildNodes(); //children of the ra element
		
		for (int j=0; j<children.getLength(); j++) //look for pincfg elements
		{
			if (children.item(j).getNodeName().equals("pincfg"))
			{
				// Only direct pincfg children of the root are filtered; deeper matches are left in
				// place.
				removeSecurePins(children.item(j).getChildNodes(),nodesToRemove);	
			}
		}
		
		IPinConfigSaver.super.save(node,document);
	}
	private void removeSecurePins(NodeList nodesToCheck,	NodeList nodesToRemove) 
	{

		//check for pin config in regular world which has same configuration in secure world - if not in secure world then this is okay
		for (int i=0; i<nodesToCheck.getLength();)
		{
			boolean removed = false;
			for (int j=0; j<nodesToRemove.getLength();j++)
			{
				Node nodeToRemove = nodesToRemove.item(j);
				// Only an exact deep match (same name, attributes and children) counts as a
				// duplicate; a partial match is kept.
				if (nodeToRemove.isEqualNode(nodesToCheck.item(i)))
				{
					nodesToCheck.item(i).getParentNode().removeChild(nodesToCheck.item(i));
					removed = true;
					break;
				}									
			}
			if (!removed)
			{
				i++;
			}
		}
	}

}
