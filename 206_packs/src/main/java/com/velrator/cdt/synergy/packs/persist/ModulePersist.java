/*
 * ModulePersist writes a list of module details into one selection element under the document root
 * and reads them back as ModuleDetails objects. save looks for the first root child carrying
 * either selection name and replaces it. If there is none, it inserts a new one through
 * DocumentUtils. In both cases the new element uses the newer names, with one component element
 * per module holding eight attributes and description and originalPack children. load accepts both
 * the newer and the older element names and builds a module only when all eight attributes and
 * both required children are present. Any other entry is skipped without a message.
 */
package com.velrator.cdt.synergy.packs.persist;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Save and load modules to/from xml.
 */
public class ModulePersist {
    
    /**
     * Component selection XML element name.<br>
     * NOTE: Both "synergyModuleSelection" and "synergyComponentSelection"
     * elements are read.
     */
    private final static String ELEMENT_NAME_COMPONENTS = "synergyComponentSelection";

    /**
     * Component XML element name.<br>
     * NOTE: Both "module" and "component" elements are read.
     */
    private final static String ELEMENT_NAME_COMPONENT = "component";

    /**
     * Alternative component selection XML element name, only read.
     */
    private final static String ELEMENT_NAME_MODULES = "synergyModuleSelection";


    /**
     * Alternative component XML element name, only read.
     */
    private final static String ELEMENT_NAME_MODULE = "module";

    /** Component Description XML element name. */
    private final static String ELEMENT_NAME_MODULE_DESCRIPTION = "description";

    /** Component Original Pack File XML element name. */
    private final static String ELEMENT_NAME_MODULE_PACKFILE = "originalPack";

    /** Component template identifier XML element name. */
    private final static String ELEMENT_NAME_MODULE_TEMPLATE = "template";

    /** Component Vendor XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_VENDOR = "vendor";

    /** Component Class XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_CLASS = "class";

    /** Component Group XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_GROUP = "group";

    /** Component SubGroup XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_SUBGROUP = "subgroup";

    /** Component Variant XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_VARIANT = "variant";

    /** Component Version XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_VERSION = "version";

    /** Component API Version XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_APIVERSION = "apiversion";

    /** Component Install Condition XML attribute name. */
    private final static String ATTRIBUTE_NAME_MODULE_CONDITION = "condition";

    /**
     * Constructor.
     * 
     * @param id - unused
     */
    public ModulePersist(final String id) {

    }

    /**
     * Save configuration to the XML String.
     * 
     * @param document - Project XML document to save to.
     * @param modulesSave - list of modules to save
     */
    public static void save(Document document, List<IModuleDetails> modulesSave) {

        // The root element must already exist, because the selection element is always placed
        // directly under it.
        Element documentElement = document.getDocumentElement();

        NodeList nodeList = documentElement.getChildNodes();
        Node oldModulesNode = null;

        // Only direct children of the root are searched, and the loop stops at the first match. If
        // a document holds both a synergyComponentSelection and a synergyModuleSelection element,
        // only the first is replaced and the other is left in place.
        for (int n = 0; n < nodeList.getLength(); n++) {
            Node node = nodeList.item(n);
            if (node.getNodeName().equals(ELEMENT_NAME_COMPONENTS)
                    || node.getNodeName().equals(ELEMENT_NAME_MODULES)) {
                oldModulesNode = node;
                break;
            }
        }

        // The new element always uses the newer name, so saving converts an older
        // synergyModuleSelection element. Replacing the node rather than clearing it drops all of
        // its old children, including any content that is not a component.
        Node modulesNode = document.createElement(ELEMENT_NAME_COMPONENTS);
        if (oldModulesNode == null) {
            DocumentUtils.insertChildNode(documentElement, modulesNode);
        } else {
            documentElement.replaceChild(modulesNode, oldModulesNode);
        }

        // Modules are written in list order. An empty list leaves an empty selection element,
        // which load turns into an empty list.
        for (IModuleDetails module : modulesSave) {
            Element moduleElement = document.createElement(ELEMENT_NAME_COMPONENT);
            modulesNode.appendChild(moduleElement);
            // All eight attributes are written for every module. load drops any entry that lacks
            // even one of them, so each of these values is needed for the module to be read back.
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_VENDOR, module.getComponentVendor());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_CLASS, module.getComponentClass());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_GROUP, module.getComponentGroup());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_SUBGROUP, module.getComponentSubgroup());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_VARIANT, module.getComponentVariant());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_VERSION, module.getComponentVersionString());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_APIVERSION, module.getComponentAPIVersionString());
            moduleElement.setAttribute(ATTRIBUTE_NAME_MODULE_CONDITION, module.getComponentCondition());
            
            // Description
            Element descriptionElement = document.createElement(ELEMENT_NAME_MODULE_DESCRIPTION);
            // load treats description and originalPack as required, so both elements are always
            // written, even when their text is empty.
            descriptionElement.setTextContent(module.getComponentDescription());
            moduleElement.appendChild(descriptionElement);
            
            // Pack File Name
            Element packFileElement = document.createElement(ELEMENT_NAME_MODULE_PACKFILE);
            packFileElement.setTextContent(module.getParentPackName());
            moduleElement.appendChild(packFileElement);

            // is Template Component
            if (module.getTemplateComponent() == true) {
                // The template element is written only when the flag is true. On read its absence
                // means false, so a false flag round-trips without any element.
                Element templateComponentElement = document.createElement(ELEMENT_NAME_MODULE_TEMPLATE);
                templateComponentElement.setTextContent(Boolean.toString(module.getTemplateComponent()));
                moduleElement.appendChild(templateComponentElement);
            }

        }

    }

    /**
     * Loads modules from Document.
     * 
     * @param document - document to load modules from
     * @return List<ModuleDetails> - list of the loaded modules, empty if none found
     */
    public static List<ModuleDetails> load(Document document) {

        // Callers always get a list, never null, even when the document holds no selection
        // element.
        List<ModuleDetails> modulesLoad = new ArrayList<>();

        Element documentElement = document.getDocumentElement();
        
        
        NodeList docNodeList = documentElement.getChildNodes();
        // Unlike save, this loop reads every matching selection element under the root. Modules
        // from several such elements are gathered in document order into one list.
        for (int n = 0; n < docNodeList.getLength(); n++) {
            Node docChild = docNodeList.item(n);
            if (!(docChild.getNodeName().equals(ELEMENT_NAME_COMPONENTS) || docChild.getNodeName().equals(ELEMENT_NAME_MODULES))) {
                continue;
            }
                        
            NodeList moduleNodesList = docChild.getChildNodes();
            for (int p = 0; p < moduleNodesList.getLength(); p++) {
                Node moduleChild = moduleNodesList.item(p);
                // Both the newer "component" name and the older "module" name are accepted here.
                // Text nodes and other children are skipped.
                if (!(moduleChild.getNodeName().equals(ELEMENT_NAME_COMPONENT) || moduleChild.getNodeName().equals(ELEMENT_NAME_MODULE))) {
                    continue;
                }

                // These three values are reset for each module so that a description, pack or
                // template flag from one entry cannot carry over to the next.
                String description = null;
                String packfile = null;
                boolean istemplatecomponent = false;

                // A component element with no attributes at all is skipped, since it can never
                // satisfy the eight-attribute check below.
                if (moduleChild.hasAttributes()) {
                    Node attribVendor = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_VENDOR);
                    Node attribClass = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_CLASS);
                    Node attribGroup = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_GROUP);
                    Node attribSubgroup = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_SUBGROUP);
                    Node attribVariant = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_VARIANT);
                    Node attribVersion = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_VERSION);
                    Node attribAPIVersion = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_APIVERSION);
                    Node attribCondition = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_MODULE_CONDITION);
                
                    // Every one of the eight attributes is required. For example, a component
                    // written without apiversion is dropped silently rather than loaded with a
                    // gap.
                    if (attribVendor != null
                     && attribClass != null
                     && attribGroup != null
                     && attribSubgroup != null
                     && attribVariant != null
                     && attribVersion != null
                     && attribAPIVersion != null
                     && attribCondition != null) {
    
                        String vendor = attribVendor.getNodeValue();
                        String cClass = attribClass.getNodeValue();
                        String group = attribGroup.getNodeValue();
                        String subgroup = attribSubgroup.getNodeValue();
                        String variant = attribVariant.getNodeValue();
                        String version = attribVersion.getNodeValue();
                        String apiversion = attribAPIVersion.getNodeValue();
                        String condition = attribCondition.getNodeValue();
                        
                        // Child elements are matched by name in any order. If a name repeats, the
                        // later element overwrites the earlier one, so with two description
                        // elements the last one wins.
                        NodeList moduleSubNodeList = moduleChild.getChildNodes();
                        for (int i = 0; i < moduleSubNodeList.getLength(); i++) {
                            Node moduleSubChild = moduleSubNodeList.item(i);
                            if (moduleSubChild.getNodeName().equals(ELEMENT_NAME_MODULE_DESCRIPTION)) {
                                description = moduleSubChild.getTextContent();
                            } else if (moduleSubChild.getNodeName().equals(ELEMENT_NAME_MODULE_PACKFILE)) {
                                packfile = moduleSubChild.getTextContent();
                            } else if (moduleSubChild.getNodeName().equals(ELEMENT_NAME_MODULE_TEMPLATE)) {
                                // Boolean.parseBoolean returns true only for "true", in any letter
                                // case. Any other text, such as "yes" or "1", loads as false.
                                istemplatecomponent = Boolean.parseBoolean(moduleSubChild.getTextContent());
                            }
                        }

                        // Text content of an element that exists is never null, so an empty
                        // description or originalPack element still passes this check. Only a
                        // missing element causes the entry to be skipped.
                        if (description != null && packfile != null) {
                            // The constructor takes the pack name first and the description last,
                            // which differs from the order the attributes are written in, so a
                            // change to its signature must keep these positions in line.
                            ModuleDetails module = new ModuleDetails(packfile, vendor, cClass, group, subgroup, variant, version, apiversion, condition, description);
                            module.setTemplateComponent(istemplatecomponent);
                            modulesLoad.add(module); 
                        }
                    }
                }
                
            }            
            
            
        }

        return modulesLoad;
    }

}
