package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Saves pin configuration to the pin data model using the provided
 * configuration settings and document.
 */
public class PinConfigSaver implements IPinConfigSaver {
	/**
	 * May be null; then saving copies nothing out.
	 */
	private Document secureDoc;

	public PinConfigSaver(Document secureDoc) {
		this.secureDoc = secureDoc;
	}

	/**
	 * Saves pin configuration to the pin data model using the provided
	 * configuration settings and document.
	 *
	 * @param key
	 *            The key used to associate with the configuration.
	 * @param document
	 *            The XML document that will be modified during the save process.
	 */
	@Override
	public void save(Object key, Document document) {
		// Pre-processes the document before passing it to the facade under the key.
		PinConfiguratorFacade.doSave(key, preProcess(document));
	}

	/**
	 * Saves the updated Node to document. This will also remove corresponding secure pins:
	 * {@link #removeSecurePins}
	 *
	 * @param node
	 *            The pin configuration node to save.
	 * @param document
	 *            The XML document that will be modified during the save process.
	 */
	@Override
	public void save(Node node, Document document) {
		if (secureDoc == null) {
			IPinConfigSaver.super.save(node, document);
			return;
		}

		// Only the first pincfg of the secure document gives the settings to remove.
		NodeList nodesToRemove = secureDoc.getElementsByTagName("pincfg"); //$NON-NLS-1$
		Element securePinConfig = (Element) nodesToRemove.item(0);
		if (securePinConfig == null) {
			IPinConfigSaver.super.save(node, document);
			return;
		}

		nodesToRemove = securePinConfig.getElementsByTagName("configSetting"); //$NON-NLS-1$
		// Works on a copy so the caller's node keeps its secure pins.
		node = node.cloneNode(true);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals("pincfg")) { //$NON-NLS-1$
				removeSecurePins(children.item(i).getChildNodes(), nodesToRemove);
			}
		}

		IPinConfigSaver.super.save(node, document);
	}

	/**
	 * Removes every node that is equal to one of the secure pin settings.
	 *
	 * @param nodesToCheck
	 *            NodeList to be filtered.
	 * @param nodesToRemove
	 *            NodeList of all secure_pins.
	 */
	private void removeSecurePins(NodeList nodesToCheck, NodeList nodesToRemove) {
		int i = 0;

		// The index only advances when nothing was removed, because removing a child shifts the
		// live NodeList down by one.
		while (i < nodesToCheck.getLength()) {
			boolean removed = false;

			for (int j = 0; j < nodesToRemove.getLength(); j++) {
				Node nodeToRemove = nodesToRemove.item(j);

				// Deep equality: names, attributes and children must all match.
				if (nodeToRemove.isEqualNode(nodesToCheck.item(i))) {
					nodesToCheck.item(i).getParentNode().removeChild(nodesToCheck.item(i));
					removed = true;
					break;
				}
			}

			if (!removed) {
				i++;
			}
		}
	}
}
