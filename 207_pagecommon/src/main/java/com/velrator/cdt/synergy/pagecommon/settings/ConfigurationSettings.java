/*
 * Holds a fixed set of ten general project settings as properties and moves them to and from the
 * generalSettings element under the root of a configuration XML document. Loading reads option
 * elements whose key attribute is one of the ten keys and stores each value through
 * setPropertyValue, which notifies listeners. Saving writes each non-null property back as an
 * option element with key and value attributes, replacing a matching option or appending a new
 * one. A read-only load turns every later save into a no-op.
 */
package com.velrator.cdt.synergy.pagecommon.settings;

import com.velrator.cdt.synergy.pagecommon.utils.SynergyConfigurationUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigurationSettings extends PropertySetSupport {

	private static final String ELEMENT_NAME_GENERALSETTINGS = "generalSettings";
	private static final String ELEMENT_NAME_OPTION = "option";
	private static final String ATTRIBUTE_NAME_OPTION_KEY = "key";
	private static final String ATTRIBUTE_NAME_OPTION_VALUE = "value";
	/**
	 * Set only by loadReadOnly and never cleared, so an instance loaded that way never writes a
	 * document again.
	 */
	private boolean isReadOnly = false;

	public ConfigurationSettings() {
	}

	/**
	 * Reuses the first generalSettings child that is an Element, or creates and inserts one. The
	 * ten keys are then written in turn, so a key added to load must also be added here to
	 * round-trip.
	 */
	public void save(Document document) {
		if (isReadOnly()) {
			return;
		}

		Element documentElement = document.getDocumentElement();
		NodeList nodeList = documentElement.getChildNodes();
		Element generalSettingsNode = null;
		for (int n = 0; n < nodeList.getLength(); n++) {
			Node node = nodeList.item(n);
			if (node.getNodeName().equals(ELEMENT_NAME_GENERALSETTINGS)) {
				if (node instanceof Element) {
					generalSettingsNode = (Element) node;
					break;
				}
			}
		}
		if (generalSettingsNode == null) {
			generalSettingsNode = document.createElement(ELEMENT_NAME_GENERALSETTINGS);
			DocumentUtils.insertChildNode(documentElement, generalSettingsNode);
		}
		// Example: properties hold only CPU="A", and the document has option key="CPU" value="B"
		// plus key="#RTOS#" value="C". CPU is replaced with value "A", and RTOS stays untouched
		// because its property is null.
		createAndReplaceSetting("#Board#", generalSettingsNode, document);
		createAndReplaceSetting("CPU", generalSettingsNode, document);
		createAndReplaceSetting("#TargetName#", generalSettingsNode, document);
		createAndReplaceSetting("#TargetARCHITECTURE#", generalSettingsNode, document);
		createAndReplaceSetting("#RTOS#", generalSettingsNode, document);
		createAndReplaceSetting("#pinconfiguration#", generalSettingsNode, document);
		createAndReplaceSetting("#SSPVersion#", generalSettingsNode, document);
		createAndReplaceSetting("#DefaultLinkerScript#", generalSettingsNode, document);
		createAndReplaceSetting("#ConfigurationFragments#", generalSettingsNode, document);
		createAndReplaceSetting("#SELECTED_TOOLCHAIN#", generalSettingsNode, document);
	}

	/**
	 * Only the first option with a matching key is replaced, and later duplicates stay. The old
	 * node is swapped for a fresh element, so any extra attributes or children are dropped. A
	 * non-String property value throws ClassCastException.
	 */
	private void createAndReplaceSetting(String keySetting, Element parentElement, Document document) {
		String value = (String) getPropertyValue(keySetting);
		if (value == null) {
			return;
		}
		Element existingSettingNode = null;
		NodeList optionNodeList;
		Node optionNode;
		optionNodeList = parentElement.getChildNodes();
		for (int n = 0; n < optionNodeList.getLength(); n++) {
			optionNode = optionNodeList.item(n);
			if (optionNode.getNodeName().equals(ELEMENT_NAME_OPTION) && optionNode.hasAttributes()) {
				for (int index = 0; index < optionNode.getAttributes().getLength(); index++) {
					Node attribute = optionNode.getAttributes().item(index);
					if (attribute != null && attribute.getNodeName().equals(ATTRIBUTE_NAME_OPTION_KEY) && attribute.getNodeValue().equals(keySetting)) {
						existingSettingNode = (Element) optionNode;
						break;
					}
				}
				if (existingSettingNode != null) {
					break;
				}
			}
		}

		Element settingNode = document.createElement(ELEMENT_NAME_OPTION);
		settingNode.setAttribute(ATTRIBUTE_NAME_OPTION_KEY, keySetting);
		settingNode.setAttribute(ATTRIBUTE_NAME_OPTION_VALUE, (String) getPropertyValue(keySetting));

		if (existingSettingNode != null) {
			parentElement.replaceChild(settingNode, existingSettingNode);
		} else {
			parentElement.appendChild(settingNode);
		}

	}

	/**
	 * A SAXException becomes a CoreException carrying the cause, and a null parsed document leaves
	 * the settings unchanged.
	 */
	public void load(ISynergyProject synergyProject) throws CoreException {
		Document configDoc = null;
		try {
			configDoc = SynergyConfigurationUtils.parseDocument(synergyProject.getConfigurationFile());
		} catch (SAXException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pagecommon", IStatus.ERROR, "Error parsing document", e));
		}
		if (configDoc != null) {
			load(configDoc);
		}
	}

	/**
	 * Existing properties are not cleared, so keys missing from the document keep their earlier
	 * values. Options in every generalSettings child are read, and a repeated key ends with the
	 * last value seen.
	 */
	public void load(Document document) {

		Element documentElement = document.getDocumentElement();
		NodeList docNodeList = documentElement.getChildNodes();
		NodeList optionNodeList;
		Node docChild;
		Node optionNode;
		for (int n = 0; n < docNodeList.getLength(); n++) {
			docChild = docNodeList.item(n);
			if (docChild.getNodeName().equals(ELEMENT_NAME_GENERALSETTINGS)) {
				optionNodeList = docChild.getChildNodes();
				for (int i = 0; i < optionNodeList.getLength(); i++) {
					optionNode = optionNodeList.item(i);
					if (optionNode.getNodeName().equals(ELEMENT_NAME_OPTION) && optionNode.hasAttributes()) {
						Node attributeKey = optionNode.getAttributes().getNamedItem(ATTRIBUTE_NAME_OPTION_KEY);
						Node attributeValue = optionNode.getAttributes().getNamedItem(ATTRIBUTE_NAME_OPTION_VALUE);

						// Options missing a key or value attribute, or with any other key, are
						// ignored.
						if (attributeKey != null && attributeValue != null && (attributeKey.getNodeValue().equals("#Board#")
								|| attributeKey.getNodeValue().equals("CPU")
								|| attributeKey.getNodeValue().equals("#TargetName#")
								|| attributeKey.getNodeValue().equals("#TargetARCHITECTURE#")
								|| attributeKey.getNodeValue().equals("#RTOS#")
								|| attributeKey.getNodeValue().equals("#pinconfiguration#")
								|| attributeKey.getNodeValue().equals("#SSPVersion#")
								|| attributeKey.getNodeValue().equals("#DefaultLinkerScript#")
								|| attributeKey.getNodeValue().equals("#ConfigurationFragments#")
								|| attributeKey.getNodeValue().equals("#SELECTED_TOOLCHAIN#"))) {
							setPropertyValue(attributeKey.getNodeValue(), attributeValue.getNodeValue());
						}
					}
				} // node:option in generalSettings

			} // generalSettings found

		} // for nodes in document Element
	}

	/**
	 * The flag is set before loading, so it stays set even if load throws.
	 */
	public void loadReadOnly(Document document) {
		isReadOnly = true;
		load(document);
	}

	protected boolean isReadOnly() {
		return this.isReadOnly;
	}

}
