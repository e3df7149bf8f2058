/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.internal.core.XmlUtil): XML helpers. Only the members that are called. */
package org.eclipse.cdt.internal.core;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlUtil {
	/** The attribute's value; null when the node is no element or has no such attribute. */
	public static String determineAttributeValue(Node node, String attributeName) {
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			Node attr = attributes.getNamedItem(attributeName);
			if (attr != null) {
				return attr.getNodeValue();
			}
		}
		return null;
	}

	/** A new child element of the parent. */
	public static Element appendElement(Node parent, String name) {
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}
}
