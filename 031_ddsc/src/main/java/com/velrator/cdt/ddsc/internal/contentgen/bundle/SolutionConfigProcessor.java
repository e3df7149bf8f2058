/*
 * Carries the clock and pin configuration elements from one XML document into another. load
 * deep-copies the first root child named raClockConfiguration and the first named
 * raPinConfiguration into a map. save later rebuilds those elements in a target document from the
 * copies. load must run before save, or save writes nothing but still normalizes the document.
 */
package com.velrator.cdt.ddsc.internal.contentgen.bundle;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * save/load/update the clock and pin configurations
 */
public class SolutionConfigProcessor {

	private static final String ELEMENT_RA_PIN_CONFIGURATION = "raPinConfiguration"; //$NON-NLS-1$

	private static final String ELEMENT_RA_CLOCK_CONFIGURATION = "raClockConfiguration"; //$NON-NLS-1$

	/**
	 * Keyed by element name, with deep clones as values. Insertion order makes save handle the
	 * clock element before the pin one. A later load overwrites only the keys it finds again.
	 */
	private final Map<String, Node> configNodes = new LinkedHashMap<>();

	/**
	 * extract the pin and clock configuration nodes
	 * 
	 * @param document
	 */
	public void load(Document document) {
		Element rootElement = document.getDocumentElement();
		// Only direct children of the root are searched, not deeper descendants.
		extractConfigNode(rootElement, ELEMENT_RA_CLOCK_CONFIGURATION);
		extractConfigNode(rootElement, ELEMENT_RA_PIN_CONFIGURATION);
	}

	/**
	 * save the pin and clock configuration node from stored copies
	 * 
	 * @param document
	 */
	public void save(Document document) {
		for (Map.Entry<String, Node> entry : this.configNodes.entrySet()) {
			String nodeName = entry.getKey();
			Node sourceNode = entry.getValue();
			if (sourceNode == null) {
				continue;
			}
			Element newElement = DocumentUtils.replaceChildElement(document, nodeName);
			transferContent(document, sourceNode, newElement);
		}

		// Standard DOM normalization, such as merging adjacent text nodes, after the imported
		// content is appended.
		document.normalizeDocument();
	}

	private void extractConfigNode(Element rootElement, String nodeName) {
		Node node = findFirstChildNode(rootElement, nodeName);
		if (node != null) {
			// The deep clone keeps the copy independent of later edits to the source document.
			this.configNodes.put(nodeName, node.cloneNode(true));
		}
	}

	/**
	 * Copies the stored node's attributes and children, not the node itself, into the target
	 * element. importNode is needed because the stored nodes belong to another document and cannot
	 * be appended directly.
	 */
	private void transferContent(Document document, Node source, Element target) {
		if (source.hasAttributes()) {
			for (int i = 0; i < source.getAttributes().getLength(); i++) {
				Node attr = source.getAttributes().item(i);
				target.setAttribute(attr.getNodeName(), attr.getNodeValue());
			}
		}
		for (Node child : DocumentUtils.iterableChildNodes(source)) {
			Node importedChild = document.importNode(child, true);
			target.appendChild(importedChild);
		}
	}

	/**
	 * Returns the first direct child whose node name matches, in document order, or null if there
	 * is none.
	 */
	private Node findFirstChildNode(Element parent, String name) {
		for (Node node : DocumentUtils.iterableChildNodes(parent)) {
			if (name.equals(node.getNodeName())) {
				return node;
			}
		}

		return null;
	}

}
