/*
 * Keeps a fixed list of settings, held in the inherited property set, in step with a
 * generalSettings element under the root of a configuration XML document. save writes each listed
 * key that has a value as an option element with key and value attributes. It replaces an existing
 * option for that key in place or appends a new one, and creates generalSettings when the root
 * lacks it. load reads option elements back and accepts only listed keys. After loadReadOnly, save
 * does nothing for the rest of the object's life.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigurationSettingsCore extends PropertySetSupport {

	private static final String ELEMENT_NAME_GENERALSETTINGS = "generalSettings";
	private static final String ELEMENT_NAME_OPTION = "option";
	private static final String ATTRIBUTE_NAME_OPTION_KEY = "key";
	private static final String ATTRIBUTE_NAME_OPTION_VALUE = "value";

	/**
	 * Whitelist for both directions: save never writes keys outside it and load ignores them. Its
	 * order is the order in which new option elements are appended.
	 */
	private static final List<String> PERSISTED_KEYS = Collections.unmodifiableList(Arrays.asList(
			ProjectSettingConstantsCore.KEY_BOARD,
			ProjectSettingConstantsCore.KEY_CPU,
			ProjectSettingConstantsCore.KEY_CORE,
			ProjectSettingConstantsCore.KEY_SELECTED_TARGET_SHORTNAME,
			ProjectSettingConstantsCore.KEY_SELECTED_TARGET_ARCHITECTURE,
			ProjectSettingConstantsCore.KEY_SELECTED_DEVICE_COMMAND,
			ProjectSettingConstantsCore.KEY_RTOS,
			ProjectSettingConstantsCore.KEY_SELECTED_PIN_CONFIGURATION,
			ProjectSettingConstantsCore.KEY_SELECTED_FSP_VERSION,
			ProjectSettingConstantsCore.KEY_DEFAULT_LINKER_SCRIPT,
			ProjectSettingConstantsCore.KEY_DEFAULT_LINKER_OPTIONS_FILE,
			ProjectSettingConstantsCore.KEY_CONFIGURATION_FRAGMENTS,
			ProjectSettingConstantsCore.KEY_SELECTED_TC,
			ProjectSettingConstantsCore.KEY_TC_VERSION
    	));

	/**
	 * Set only by loadReadOnly and never cleared in this class.
	 */
	private boolean isReadOnly = false;

	public ConfigurationSettingsCore() {
	}

	public void save(Document document){
		// Goes through isReadOnly() rather than the field, so a subclass override also decides
		// whether saving happens.
		if(isReadOnly()) {
			return;
		}
		Element documentElement = document.getDocumentElement();
		NodeList nodeList = documentElement.getChildNodes();
		Element generalSettingsNode = null;
		// Only direct children of the root are searched, and the first generalSettings element
		// wins; later ones are left untouched here, though load reads them all.
		for(int n=0;n<nodeList.getLength();n++){
			Node node = nodeList.item(n);
			if(node.getNodeName().equals(ELEMENT_NAME_GENERALSETTINGS)){
				if(node instanceof Element){
					generalSettingsNode = (Element)node;
					break;
				}
			}
		}
		if(generalSettingsNode==null){
			generalSettingsNode = document.createElement(ELEMENT_NAME_GENERALSETTINGS);
			DocumentUtilsCore.insertChildNode(documentElement, generalSettingsNode);
		}
		for(String key : PERSISTED_KEYS){
			createAndReplaceSetting(key, generalSettingsNode, document);
		}
	}

	private void createAndReplaceSetting(String keySetting, Element parentElement, Document document){
		// Values of listed keys must be Strings, or this cast fails. A null value skips the key
		// and leaves any existing option for it unchanged.
		String value = (String) getPropertyValue(keySetting);
		if(value == null)
			return;
		Element existingSettingNode = null;
		NodeList optionNodeList = parentElement.getChildNodes();
		// Finds the first option child whose key attribute equals the setting; the inner break
		// plus the check below leave both loops at once. Later duplicates of the same key stay in
		// place.
		for(int n=0;n<optionNodeList.getLength();n++){
			Node optionNode = optionNodeList.item(n);
			if(optionNode.getNodeName().equals(ELEMENT_NAME_OPTION)){
				if(optionNode.hasAttributes()){
					for(int index=0;index<optionNode.getAttributes().getLength();index++){
						Node attribute = optionNode.getAttributes().item(index);
						if(attribute!=null && attribute.getNodeName().equals(ATTRIBUTE_NAME_OPTION_KEY)){
							if(attribute.getNodeValue().equals(keySetting)){
								existingSettingNode = (Element) optionNode;
								break;
							}
						}
					}
					if(existingSettingNode!=null){
						break;
					}
				}
			}
		}
		Element settingNode = document.createElement(ELEMENT_NAME_OPTION);
		settingNode.setAttribute(ATTRIBUTE_NAME_OPTION_KEY, keySetting);
		settingNode.setAttribute(ATTRIBUTE_NAME_OPTION_VALUE ,(String)getPropertyValue(keySetting));
		// Replacing keeps the element's position, so document order survives repeated saves. For
		// example, option key CPU value A becomes value B at the same spot when CPU is now B.
		// Other attributes or children of the old element are dropped.
		if(existingSettingNode!=null){
			parentElement.replaceChild(settingNode, existingSettingNode);
		} else {
			parentElement.appendChild(settingNode);
		}
	}

	public void load(File configFile) throws CoreException{
		Document configDoc = null;
		try {
			configDoc = DocumentUtilsCore.parseDocument(configFile);
		} catch (SAXException e) {
			// A parse failure surfaces as a CoreException with the SAXException as its cause.
			throw new CoreException(Status.error("Error parsing document", e));
		}
		
		// A null parse result counts as nothing to load and leaves current settings unchanged.
		if(configDoc == null) {
			return;
		}
		load(configDoc);
	}
	
	/**
	 * parse the given document and restore all the persisted key/value pairs
	 *
	 * @param document the DOM tree that is read from the configuration XML file parsed earlier
	 */
	public void load(Document document){
		Element documentElement = document.getDocumentElement();
		NodeList nodeList = documentElement.getChildNodes();
		for(int n=0;n<nodeList.getLength();n++){
			Node node = nodeList.item(n);
			// Unlike save, every generalSettings child of the root is read, in document order.
			if(!node.getNodeName().equals(ELEMENT_NAME_GENERALSETTINGS)){
				continue;
			}
			NodeList optionNodeList = node.getChildNodes();
			for(int i=0;i<optionNodeList.getLength();i++){
				Node optionNode = optionNodeList.item(i);
				if(!optionNode.getNodeName().equals(ELEMENT_NAME_OPTION) || !optionNode.hasAttributes()){
					continue;
				}
				Node attributeKey = optionNode.getAttributes().getNamedItem(ATTRIBUTE_NAME_OPTION_KEY);
				Node attributeValue = optionNode.getAttributes().getNamedItem(ATTRIBUTE_NAME_OPTION_VALUE);
				// An option missing either attribute is skipped rather than stored with a null.
				if(attributeKey == null || attributeValue == null) {
					continue;
				}
				// Keys found in the file are applied on top of current values; settings absent
				// from the document are not cleared.
				if(PERSISTED_KEYS.contains(attributeKey.getNodeValue())) {
					setPropertyValue(attributeKey.getNodeValue(),  attributeValue.getNodeValue());
				}
			}
		}
	}

	/**
	 * Read only load of project configuration.
	 * Later calls to save do nothing.
	 * @param document the DOM tree of the configuration XML file
	 */
	public void loadReadOnly(Document document){
		// The flag is set before loading and stays set, so this object is never saved afterwards.
		isReadOnly = true;
		load(document);
	}

	protected boolean isReadOnly() {
		return isReadOnly;
	}

}
