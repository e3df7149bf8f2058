/* Stand-in for the maker's pin configurator (com.velrator.tools.pinconfigurator.api.PinLegacySupport): conversion of a pin configuration file of an older project format into a pincfg element. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PinLegacySupport {

	private PinLegacySupport() {
	}

	/**
	 * Reads the legacy XML file and returns a pincfg element of the owner document carrying the
	 * configuration's name, active flag and symbol, with the element children of the file's root
	 * element. Returns null when the file cannot be read as XML.
	 */
	public static Node toNewConfiguration(File legacyFile, Document owner, ILegacyPinConfigInfo info) {
		Document legacy;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			legacy = factory.newDocumentBuilder().parse(legacyFile);
		} catch (Exception e) {
			return null;
		}
		Element pincfg = owner.createElement("pincfg"); //$NON-NLS-1$
		pincfg.setAttribute("name", info.getName()); //$NON-NLS-1$
		pincfg.setAttribute("active", Boolean.toString(info.isActive())); //$NON-NLS-1$
		pincfg.setAttribute("symbol", info.getSymbol()); //$NON-NLS-1$
		NodeList children = legacy.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				pincfg.appendChild(owner.importNode(children.item(i), true));
			}
		}
		return pincfg;
	}
}
