/*
 * Stores the components chosen for a project inside an XML document that the caller supplies, and
 * rebuilds them from that document. `save` edits the document in place: it swaps the first
 * component selection section, whether it has the current or the older element name, for a new one
 * listing every module. Each component carries eight identifying attributes plus description, pack
 * name and optional template child elements. `load` accepts both naming schemes and keeps only
 * components that carry all eight attributes and both the description and pack name children.
 * Writing the document to storage is left to the caller.
 */
package com.velrator.cdt.ddsc.internal.packs.persist;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModulePersist {

	// Element names written for the list of components added to the project

	private static final String ELEMENT_NAME_COMPONENTS = "raComponentSelection"; //$NON-NLS-1$
	private static final String ELEMENT_NAME_COMPONENT = "component"; //$NON-NLS-1$
	
	// Older element names, still accepted on load
	private static final String ELEMENT_NAME_MODULES = "raModuleSelection"; //$NON-NLS-1$
	private static final String ELEMENT_NAME_MODULE = "module"; //$NON-NLS-1$

	private static final String ELEMENT_NAME_MODULE_DESCRIPTION = "description"; //$NON-NLS-1$

	/**
	 * Text content is the name of the pack the component came from, taken from
	 * `getParentPackName`.
	 */
	private static final String ELEMENT_NAME_MODULE_PACKFILE = "originalPack"; //$NON-NLS-1$
	
	/**
	 * Written only for template components, so its absence on load means false.
	 */
	private static final String ELEMENT_NAME_MODULE_TEMPLATE = "template"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_VENDOR = "vendor"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_CLASS = "class"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_GROUP = "group"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_SUBGROUP = "subgroup"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_VARIANT = "variant"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_VERSION = "version"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME_MODULE_APIVERSION = "apiversion"; //$NON-NLS-1$


	private static final String ATTRIBUTE_NAME_MODULE_CONDITION = "condition"; //$NON-NLS-1$

	public ModulePersist(String id) {
	}

	/**
	 * The document must already have a root element, because the loop reads its children without a
	 * null check.
	 */
	public static void save(Document document, List<IModuleDetails> modulesSave) {

		Element documentElement = document.getDocumentElement();
		NodeList nodeList = documentElement.getChildNodes();

		Node oldModulesNode = null;
		for (int n = 0; n < nodeList.getLength(); n++) {
			Node node = nodeList.item(n);
			// Only the first section with either name is replaced; so a document with an older
			// `raModuleSelection` is rewritten under the current name on save.
			if (node.getNodeName().equals(ELEMENT_NAME_COMPONENTS) || node.getNodeName().equals(ELEMENT_NAME_MODULES)) {
				oldModulesNode = node;
				break;
			}
		}

		Node modulesNode = document.createElement(ELEMENT_NAME_COMPONENTS);
		if (oldModulesNode == null) {
			// Positioning of a newly inserted section is left to `DocumentUtils.insertChildNode`.
			DocumentUtils.insertChildNode(documentElement, modulesNode);
		} else {
			documentElement.replaceChild(modulesNode, oldModulesNode);
		}

		// One component element per module, in list order, each with all eight attributes that
		// `load` requires.
		for (IModuleDetails module : modulesSave) {
			Element moduleElement = document.createElement(ELEMENT_NAME_COMPONENT);
			modulesNode.appendChild(moduleElement);

			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_VENDOR, module.getComponentVendor());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_CLASS, module.getComponentClass());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_GROUP, module.getComponentGroup());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_SUBGROUP, module.getComponentSubgroup());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_VARIANT, module.getComponentVariant());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_VERSION, module.getComponentVersionString());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_APIVERSION, module.getComponentAPIVersionString());
			moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_CONDITION, module.getComponentCondition());

			Element descriptionElement = document.createElement(ELEMENT_NAME_MODULE_DESCRIPTION);
			descriptionElement.setTextContent(module.getComponentDescription());
			moduleElement.appendChild(descriptionElement);

			Element packFileElement = document.createElement(ELEMENT_NAME_MODULE_PACKFILE);
			// Saved as text of a child element rather than as an attribute; `load` reads it back
			// with `getTextContent`.
			packFileElement.setTextContent(module.getParentPackName());
			moduleElement.appendChild(packFileElement);
			
            //template 
            if (module.getTemplateComponent()) {
                // The text is always "true" here, since the element is only created for template
                // components.
                Element templateComponentElement = document.createElement(ELEMENT_NAME_MODULE_TEMPLATE);
                templateComponentElement.setTextContent(Boolean.toString(module.getTemplateComponent()));
                moduleElement.appendChild(templateComponentElement);
            }
		}
	}

	/**
	 * Returns a new list of `ModuleDetails`, empty when no selection section or no complete
	 * component exists.
	 */
	public static List<ModuleDetails> load(Document document) {

		List<ModuleDetails> modulesLoad = new ArrayList<ModuleDetails>();

		Element documentElement = document.getDocumentElement();
		NodeList docNodeList = documentElement.getChildNodes();
		for (int n = 0; n < docNodeList.getLength(); n++) {
			Node docChild = docNodeList.item(n);
			// Every selection section under the root is read, not just the first, so components
			// from all of them are merged into one list.
			if (docChild.getNodeName().equals(ELEMENT_NAME_COMPONENTS) || docChild.getNodeName().equals(ELEMENT_NAME_MODULES)) {
				NodeList moduleNodesList = docChild.getChildNodes();
				for (int p = 0; p < moduleNodesList.getLength(); p++) {
					Node moduleChild = moduleNodesList.item(p);
					// Older `module` elements are read exactly like current `component` elements.
					if (moduleChild.getNodeName().equals(ELEMENT_NAME_COMPONENT) || moduleChild.getNodeName().equals(ELEMENT_NAME_MODULE)) {
						String description = null;
						String packfile = null;
						boolean istemplatecomponent = false;
						if (moduleChild.hasAttributes()) {
							Node attribVendor = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_VENDOR);
							Node attribClass = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_CLASS);
							Node attribGroup = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_GROUP);
							Node attribSubgroup = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_SUBGROUP);
							Node attribVariant = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_VARIANT);
							Node attribVersion = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_VERSION);
							Node attribAPIVersion = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_APIVERSION);
							Node attribCondition = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_CONDITION);

					          
					          // Missing any one of the eight attributes skips the component
					          // entirely, with no log entry.
					          if(       attribVendor != null && attribClass != null && 
					              attribGroup != null && attribSubgroup != null && attribVariant != null && 
					              attribVersion != null && attribAPIVersion != null && attribCondition != null) {

								String vendor = attribVendor.getNodeValue();
								String cClass = attribClass.getNodeValue();
								String group = attribGroup.getNodeValue();
								String subgroup = attribSubgroup.getNodeValue();
								String variant = attribVariant.getNodeValue();
								String version = attribVersion.getNodeValue();
								String apiversion = attribAPIVersion.getNodeValue();
								String condition = attribCondition.getNodeValue();

								// If a child element name repeats, the last occurrence wins;
								// unknown child elements are ignored.
								NodeList moduleSubNodeList = moduleChild.getChildNodes();
								for (int i = 0; i < moduleSubNodeList.getLength(); i++) {
									Node moduleSubChild = moduleSubNodeList.item(i);
									if (moduleSubChild.getNodeName().equals(ELEMENT_NAME_MODULE_DESCRIPTION)) {
										description = moduleSubChild.getTextContent();
									} else if (moduleSubChild.getNodeName().equals(ELEMENT_NAME_MODULE_PACKFILE)) {
										packfile = moduleSubChild.getTextContent();
									}
									else if (moduleSubChild.getNodeName().equals(ELEMENT_NAME_MODULE_TEMPLATE)) {
									    // Parsed as a boolean, so any text other than "true",
									    // ignoring case, loads as a non-template component.
									    istemplatecomponent = Boolean.parseBoolean(moduleSubChild.getTextContent());
	                                }
								}

								// An empty description or pack name element still counts, because
								// `getTextContent` then returns an empty string rather than null.
								if (description != null && packfile != null) {
								   // The pack name comes first in the constructor arguments, ahead
								   // of the attribute values in their saved order.
								   ModuleDetails 
									module = new ModuleDetails(packfile, vendor, cClass, group, subgroup,
											 variant, version, apiversion,  condition,  description);

								   // Set after construction because the constructor takes no
								   // template flag.
								   module.setTemplateComponent(istemplatecomponent);
									
									modulesLoad.add(module);
								}
							}
						}
					}
				}
			}
		}

		return modulesLoad;

	}

}
