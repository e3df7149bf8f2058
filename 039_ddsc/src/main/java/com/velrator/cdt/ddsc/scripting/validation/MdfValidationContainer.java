/*
 * Turns validator results, grouped by DOM document and then by module node, into a map keyed by
 * each document's decoded OS path string. Each module is wrapped together with its invalid
 * elements. The constructor does the whole conversion once, and the accessors only read the map. A
 * script gets the path keys from getModuleDocIds and passes one of them to getInvalidModules.
 */
package com.velrator.cdt.ddsc.scripting.validation;

import com.velrator.cdt.ddsc.internal.contentgen.utils.MdfValidator;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Container for {@link MdfValidator} validation info that is ready for use in scripting context.
 */

public class MdfValidationContainer {

	private Map<String, List<InvalidDDSCModule>> invalidDDSCModuleMap = new HashMap<>();
	/**
	 * Data about modules containing invalid objects.
	 */
	private class InvalidDDSCModule {
		private Node module;
		private List<InvalidDDSCModuleElement> invalidElements;

		public InvalidDDSCModule(Node module, List<InvalidDDSCModuleElement> invalidElements) {
			this.module = module;
			// Stored as a read-only view, so a script cannot change the element list through this
			// module.
			this.invalidElements = Collections.unmodifiableList(invalidElements);
		}

		public String getModuleId() {
			// The module node is expected to carry an "id" attribute; getNamedItem returns null
			// otherwise and the call fails.
			return module.getAttributes().getNamedItem("id").getNodeValue();
		}

		public String getOwnerDocument() {
			// Path rewrites the document URI with OS separators, and URLDecoder turns escapes such
			// as %20 back into spaces.
			return URLDecoder.decode(new Path(module.getOwnerDocument().getDocumentURI()).toOSString(), StandardCharsets.UTF_8);
		}

		public InvalidDDSCModuleElement[] getInvalidDDSCModuleElements() {
			return invalidElements.toArray(new InvalidDDSCModuleElement[0]);
		}
	}

	private class InvalidDDSCModuleElement {
		private MdfValidator.InvalidModuleElement invalidModuleElement;

		public InvalidDDSCModuleElement(MdfValidator.InvalidModuleElement invalidModuleElement) {
			super();
			this.invalidModuleElement = invalidModuleElement;
		}

		public MdfValidator.InvalidModuleElement getInvalidModuleElement() {
			return invalidModuleElement;
		}

		public String getNodeName() {
			return invalidModuleElement.getNode().getNodeName();
		}

		public String getOwnerDocument() {
			// A document is reported only for "requires" and "select" elements, taken from the
			// parent node's owner document; every other element gives null.
			if("requires".equals(invalidModuleElement.getNode().getNodeName()) || "select".equals(invalidModuleElement.getNode().getNodeName())) {
				return URLDecoder.decode(new Path(invalidModuleElement.getNode().getParentNode().getOwnerDocument().getDocumentURI()).toOSString(), StandardCharsets.UTF_8);
			} else {
				return null;
			}
		}

	}

	/**
	 * Constructs container with parsed results of validation.
	 *
	 * @param invalidElementMap Map containing document w/ node, and all invalid module elements found on node.
	 */
	public MdfValidationContainer(Map<Document, Map<Node, List<MdfValidator.InvalidModuleElement>>> invalidElementMap) {
		for (Map.Entry<Document, Map<Node, List<MdfValidator.InvalidModuleElement>>> invalidModuleDoc : invalidElementMap.entrySet()) {
			List<InvalidDDSCModule> invalidDDSCModules = new ArrayList<>();
			for (Map.Entry<Node, List<MdfValidator.InvalidModuleElement>> invalidModuleMap : invalidModuleDoc.getValue().entrySet()) {
				Node invalidModuleNode = invalidModuleMap.getKey();
				List<InvalidDDSCModuleElement> invalidDDSCModuleElements = new ArrayList<>();
				for (MdfValidator.InvalidModuleElement invalidModuleElement : invalidModuleMap.getValue()) {
					invalidDDSCModuleElements.add(new InvalidDDSCModuleElement(invalidModuleElement));
				}
				invalidDDSCModules.add(new InvalidDDSCModule(invalidModuleNode, invalidDDSCModuleElements));
			}
			// The key is built with the same path conversion as getOwnerDocument, so the returned
			// document strings can be used as docId values.
			invalidDDSCModuleMap.put(URLDecoder.decode(new Path(invalidModuleDoc.getKey().getDocumentURI()).toOSString(), StandardCharsets.UTF_8), invalidDDSCModules);
		}
	}

	public String[] getModuleDocIds() {
		// The key order follows the HashMap and is not fixed.
		return invalidDDSCModuleMap.keySet().toArray(new String[0]);
	}

	public InvalidDDSCModule[] getInvalidModules(String docId) {
		// docId must be one of the keys from getModuleDocIds; an unknown id makes get return null,
		// so toArray throws.
		return invalidDDSCModuleMap.get(docId).toArray(new InvalidDDSCModule[0]);
	}

}
