package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a pin configuration into a project configuration document, as its raPinConfiguration
 * element.
 */
public interface IPinConfigSaver
{
	/**
	 * Writes the pin configuration the pin configurator holds under the given key.
	 */
	void save(Object result, Document configuration);

	/**
	 * Writes a copy of the given raPinConfiguration element in place of the document's own.
	 */
	default void save(Node configuration, Document document)
	{
		Element target = preProcess(document);
		target.getParentNode().replaceChild(document.importNode(configuration, true), target);
	}

	/**
	 * Gives the document an empty raPinConfiguration element in place of the one it had, and
	 * returns it to be filled.
	 */
	default Element preProcess(Document document)
	{
		return DocumentUtils.replaceChildElement(document, PinConst.CONFIG_ELEMENT_NAME);
	}
}
