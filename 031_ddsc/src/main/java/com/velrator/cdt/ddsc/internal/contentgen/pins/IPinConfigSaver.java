package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.internal.configurator.model.pins.PinConstants;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a pin configuration into a project configuration document, as its raPinConfiguration
 * element.
 */
public interface IPinConfigSaver {

	/**
	 * Writes the pin configuration that the pin configurator holds under the given key.
	 */
	void save(Object key, Document document);

	/**
	 * Writes a copy of the given raPinConfiguration element in place of the document's own.
	 */
	default void save(Node configuration, Document document) {
		Element target = preProcess(document);
		target.getParentNode().replaceChild(document.importNode(configuration, true), target);
	}

	/**
	 * Gives the document an empty raPinConfiguration element in place of the one it had, and
	 * returns it to be filled.
	 */
	default Element preProcess(Document document) {
		return DocumentUtils.replaceChildElement(document, PinConstants.CONFIG_ELEMENT_NAME);
	}
}
