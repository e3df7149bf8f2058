package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.synergy.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {
    private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<SwpModuleConfig>();
    private List<SwpModuleFactory> fSwpModuleFactories = new ArrayList<SwpModuleFactory>();
    private List<SwpObjectFactory> fSwpObjectFactories = new ArrayList<SwpObjectFactory>();
    private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<SwpThreadFactory>();
    private BspConfiguration fBspConfig;
    private PinConfiguration fPinConfig;
    private List<SwpPropertyCategory> fPropertyCategories = new ArrayList<SwpPropertyCategory>();
	
    /*
     * Reads a module description document and registers its module factories, configs,
     * RTOS object factories and thread factories, replacing already loaded ones with the
     * same id. Returns the ids of everything read from the document.
     */
    public List<String> addDocument(Document doc, Set<String> existingFactoryIds, Set<String> existingModuleConfigIds) {
        List<String> factoryIds = new ArrayList<String>();
        Element docElement = doc.getDocumentElement();
        
        // Documents whose root is not synergyModuleDescription are ignored, and an empty id list
        // is returned.
        if (docElement.getNodeName().equals("synergyModuleDescription")) { //$NON-NLS-1$
            NodeList nodeNodes = docElement.getChildNodes();
            for (int n = 0; n < nodeNodes.getLength(); ++n) {
                Node node = nodeNodes.item(n);
                if (node.getNodeName().equals("module")) { //$NON-NLS-1$
                    // The id and display attributes are mandatory: a missing one makes
                    // getNamedItem return null and this line throws NullPointerException, which
                    // aborts the rest of the document.
                    String moduleId = node.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
                    Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
                    // A missing version becomes the empty string, so a factory without a version
                    // matches only another factory without one when deciding whether to carry
                    // state over.
                    String moduleVersion = versionNode == null ? new String() : versionNode.getNodeValue();
                    SwpModuleFactory oldModuleFactory = null;
                    
                    factoryIds.add(moduleId);
                    // Only ids the caller marks as already loaded are treated as replacements. An
                    // id that is loaded but not in that set is only logged as a duplicate, and
                    // both factories stay registered.
                    if (existingFactoryIds.contains(moduleId)) {
                        oldModuleFactory = findModuleFactory(moduleId);
                    } else if (findModuleFactory(moduleId) != null) {
                        Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate module ID '" + moduleId + "' loading " + doc.getDocumentURI()));
                    }
                    
                    SwpModuleFactory moduleFactory = new SwpModuleFactory(moduleId, node.getAttributes().getNamedItem("display").getNodeValue(), moduleVersion); //$NON-NLS-1$

                    Node moduleConfigIdNode = node.getAttributes().getNamedItem("config"); //$NON-NLS-1$
                    if (moduleConfigIdNode != null) {
                        moduleFactory.setModuleConfigId(moduleConfigIdNode.getNodeValue());
                    }
                    Node commonNode = node.getAttributes().getNamedItem("common"); //$NON-NLS-1$
                    if (commonNode != null) {
                        // Integer.decode accepts decimal, hex with 0x or # and octal with a
                        // leading 0, so "0x10" gives 16. A malformed value throws
                        // NumberFormatException.
                        moduleFactory.setCommonMax(Integer.decode(commonNode.getNodeValue()));
                    }
                    Node visibleNode = node.getAttributes().getNamedItem("visible"); //$NON-NLS-1$
                    if (visibleNode != null) {
                        // Boolean.valueOf gives true only for "true", ignoring case. Any other
                        // text, such as "yes", gives false.
                        moduleFactory.setVisible(Boolean.valueOf(visibleNode.getNodeValue()));
                    }
                    Node deprecatedNode = node.getAttributes().getNamedItem("deprecated"); //$NON-NLS-1$
                    if (deprecatedNode != null) {
                        moduleFactory.setDeprecated(Boolean.valueOf(deprecatedNode.getNodeValue()));
                    }
                    Node urlNode = node.getAttributes().getNamedItem("url"); //$NON-NLS-1$
                    if (urlNode != null) {
                        moduleFactory.setUrl(urlNode.getNodeValue());
                    }
                    Node categoryNode = node.getAttributes().getNamedItem("category"); //$NON-NLS-1$
                    if (categoryNode != null) {
                        moduleFactory.setCategory(categoryNode.getNodeValue());
                    }
                    
                    // The new factory is fully built from the document before any old state is
                    // copied onto it, so the copy sees the new property set.
                    ConfigurationUtils.initProperties(node, moduleFactory);
                    ConfigurationUtils.initSymbols(node, moduleFactory);
                    initInterfaces(node, moduleFactory);
                    initSwpChildElements(node, moduleFactory);
                    initInterrupts(node, moduleFactory);
                    initPeripherals(node, moduleFactory);
                    
                    // A reload with the same version keeps every placed module: each is rebuilt on
                    // the new factory with its property values and child modules copied, then
                    // swapped into every thread and into the module reference list. With a
                    // different version the old factory is only removed, and existing modules are
                    // not migrated.
                    if (oldModuleFactory != null) {
                        if (oldModuleFactory.getVersion().equals(moduleVersion)) {
                            for (SwpModuleReference oldModuleReference : findModuleReferences(oldModuleFactory)) {
                                SwpModule oldModule = oldModuleReference.getModule();
                                SwpModule newModule = new SwpModule(oldModule.getId(), moduleFactory, this);
                                
                                newModule.copyPropertyValues(oldModule);
                                newModule.copyModules(oldModule);

                                for (SwpThread thread : getAllThreads()) {
                                    replaceModule(thread, oldModule, newModule);
                                }
                                // The new reference replaces the old one at the same index, so
                                // ordering is kept. The collapsed flag is carried over, and the
                                // second argument is always null here.
                                getModuleReferences().set(getModuleReferences().indexOf(oldModuleReference),
                                        new SwpModuleReference(newModule, null, oldModuleReference.isCollapsed()));
                            }
                            
                            // Tokens are re-resolved after every rebuilt module is in place. The
                            // list grows as the loop runs, so each module resolves against itself
                            // and the modules listed before it, never against later ones.
                            List<AbstractSwpInstance> allInstances = new ArrayList<AbstractSwpInstance>();
                            
                            for (SwpModuleReference newModuleReference : getModuleReferences()) {
                                allInstances.add(newModuleReference.getModule());
                                resolveInstanceTokens(newModuleReference.getModule(), allInstances);
                            }
                        }
                        removeModuleFactory(oldModuleFactory);
                    }
                    
                    // The factory is registered before its code fragments are read. The fragments
                    // are set on the same object, so they still show through the list.
                    fSwpModuleFactories.add(moduleFactory);
                    NodeList moduleNodes = node.getChildNodes();
                    
                    for (int m = 0; m < moduleNodes.getLength(); ++m) {
                        Node threadNode = moduleNodes.item(m);
                        if (threadNode.getNodeName().equals("header")) { //$NON-NLS-1$
                            // Each fragment is trimmed and given exactly one platform line
                            // separator. If a tag appears more than once, the last one wins.
                            moduleFactory.setHeaderFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                        } else if (threadNode.getNodeName().equals("includes")) { //$NON-NLS-1$
                            moduleFactory.setIncludesFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                        } else if (threadNode.getNodeName().equals("macros")) { //$NON-NLS-1$
                            moduleFactory.setMacrosFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                        } else if (threadNode.getNodeName().equals("declarations")) { //$NON-NLS-1$
                            moduleFactory.setDeclarationsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                        } else if (threadNode.getNodeName().equals("functions")) { //$NON-NLS-1$
                            moduleFactory.setFunctionsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                        } else if (threadNode.getNodeName().equals("init")) { //$NON-NLS-1$
                            moduleFactory.setInitFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                        }
                    }
                } else if (node.getNodeName().equals("config")) { //$NON-NLS-1$
                    String moduleConfigId = node.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
                    Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
                    // A missing version on a config becomes the empty string, the same rule the
                    // module factories use.
                    String moduleConfigVersion = versionNode == null ? new String() : versionNode.getNodeValue();
                    SwpModuleConfig oldModuleConfig = null;
                    
                    factoryIds.add(moduleConfigId);
                    if (existingModuleConfigIds.contains(moduleConfigId)) {
                        oldModuleConfig = findModuleConfig(moduleConfigId);
                    } else if (findModuleConfig(moduleConfigId) != null) {
                        Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate config ID '" + moduleConfigId + "' loading " + doc.getDocumentURI()));
                    }
                    
                    SwpModuleConfig moduleConfig = new SwpModuleConfig(moduleConfigId, moduleConfigVersion, this);
                    
                    ConfigurationUtils.initProperties(node, moduleConfig);
                    
                    // A config of the same version keeps its user-set property values. Whatever
                    // the version, every module factory that pointed at the old config is moved to
                    // the new one before the old config is dropped, so no factory keeps a stale
                    // config.
                    if (oldModuleConfig != null) {
                        if (oldModuleConfig.getVersion().equals(moduleConfigVersion)) {
                            moduleConfig.copyPropertyValues(oldModuleConfig);
                        }
                        for (SwpModuleFactory factory : findAllModuleFactories(oldModuleConfig)) {
                            factory.setModuleConfig(moduleConfig);
                        }
                        fSwpModuleConfigs.remove(oldModuleConfig);
                    }
                    fSwpModuleConfigs.add(moduleConfig);
                    
                    // The path attribute is mandatory. It is read after the config is registered,
                    // so a missing path throws with the new config already in the list.
                    moduleConfig.setConfigPath(node.getAttributes().getNamedItem("path").getNodeValue()); //$NON-NLS-1$
                    Node macroNode = node.getAttributes().getNamedItem("macro"); //$NON-NLS-1$
                    if (macroNode != null) {
                        moduleConfig.setConfigMacro(macroNode.getNodeValue());
                    }
                    
                    NodeList moduleConfigNodes = node.getChildNodes();
                    for (int p = 0; p < moduleConfigNodes.getLength(); ++p) {
                        Node moduleConfigNode = moduleConfigNodes.item(p);
                        if (moduleConfigNode.getNodeName().equals("content")) { //$NON-NLS-1$
                            moduleConfig.setConfigContent(moduleConfigNode.getTextContent().trim() + System.lineSeparator());
                        }
                    }
                } else if (node.getNodeName().equals("rtos")) { //$NON-NLS-1$
                    NodeList rtosNodes = node.getChildNodes();
                    for (int k = 0; k < rtosNodes.getLength(); ++k) {
                        Node rtosChild = rtosNodes.item(k);
                        if (rtosChild.getNodeName().equals("object")) { //$NON-NLS-1$
                            String objectId = rtosChild.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
                            // Here the version is taken from the enclosing rtos element, not from
                            // the object element, so every object in one rtos block shares that
                            // version.
                            Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
                            String objectVersion = versionNode == null ? new String() : versionNode.getNodeValue();
                            SwpObjectFactory oldObjectFactory = null;
                            
                            factoryIds.add(objectId);
                            if (existingFactoryIds.contains(objectId)) {
                                oldObjectFactory = findObjectFactory(objectId);
                            } else if (findObjectFactory(objectId) != null) {
                                Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate object ID '" + objectId + "' loading " + doc.getDocumentURI()));
                            }
                            
                            // Code fragments for an object are limited to header, declarations and
                            // init. Other tags are ignored.
                            SwpObjectFactory objectFactory = new SwpObjectFactory(objectId, rtosChild.getAttributes().getNamedItem("display").getNodeValue(), objectVersion); //$NON-NLS-1$
                            ConfigurationUtils.initProperties(rtosChild, objectFactory);
                            ConfigurationUtils.initSymbols(rtosChild, objectFactory);
                            initInterfaces(rtosChild, objectFactory);
                            initSwpChildElements(rtosChild, objectFactory);
                            
                            if (oldObjectFactory != null) {
                                // Objects are matched to threads through their parent, which is
                                // assumed to be an SwpThread. The replacement keeps the object's
                                // id and property values and takes the old object's slot in that
                                // thread's object list.
                                if (oldObjectFactory.getVersion().equals(objectVersion)) {
                                    for (SwpObject oldObject : findAllObjects(oldObjectFactory)) {
                                        SwpThread thread = (SwpThread)oldObject.getParent();
                                        SwpObject newObject = new SwpObject(oldObject.getId(), objectFactory, thread);
                                        
                                        newObject.copyPropertyValues(oldObject);
                                        thread.getObjects().set(thread.getObjects().indexOf(oldObject), newObject);
                                    }
                                }
                                removeObjectFactory(oldObjectFactory);
                            }
                            
                            fSwpObjectFactories.add(objectFactory);
                            
                            NodeList objectNodes = rtosChild.getChildNodes();
                            for (int m = 0; m < objectNodes.getLength(); ++m) {
                                Node objectNode = objectNodes.item(m);
                                if (objectNode.getNodeName().equals("header")) { //$NON-NLS-1$
                                    objectFactory.setHeaderFragment(objectNode.getTextContent().trim() + System.lineSeparator());
                                } else if (objectNode.getNodeName().equals("declarations")) { //$NON-NLS-1$
                                    objectFactory.setDeclarationsFragment(objectNode.getTextContent().trim() + System.lineSeparator());
                                } else if (objectNode.getNodeName().equals("init")) { //$NON-NLS-1$
                                    objectFactory.setInitFragment(objectNode.getTextContent().trim() + System.lineSeparator());
                                }
                            }
                        } else if (rtosChild.getNodeName().equals("thread")) { //$NON-NLS-1$
                            String threadId = rtosChild.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
                            // As with objects, the thread version comes from the enclosing rtos
                            // element.
                            Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
                            String threadVersion = versionNode == null ? new String() : versionNode.getNodeValue();
                            SwpThreadFactory oldThreadFactory = null;
                            
                            factoryIds.add(threadId);
                            if (existingFactoryIds.contains(threadId)) {
                                oldThreadFactory = findThreadFactory(threadId);
                            } else if (findThreadFactory(threadId) != null) {
                                Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate thread ID '" + threadId + "' loading " + doc.getDocumentURI()));
                            }
                            
                            // The factory id is read again from the element and is the same value
                            // as threadId.
                            SwpThreadFactory threadFactory = new SwpThreadFactory(rtosChild.getAttributes().getNamedItem("id").getNodeValue(), rtosChild.getAttributes().getNamedItem("display").getNodeValue(), threadVersion); //$NON-NLS-1$ //$NON-NLS-2$
                            Node moduleConfigIdNode = rtosChild.getAttributes().getNamedItem("config"); //$NON-NLS-1$
                            if (moduleConfigIdNode != null) {
                                threadFactory.setModuleConfigId(moduleConfigIdNode.getNodeValue());
                            }
                            ConfigurationUtils.initProperties(rtosChild, threadFactory);
                            ConfigurationUtils.initSymbols(rtosChild, threadFactory);
                            initInterfaces(rtosChild, threadFactory);
                            initSwpChildElements(rtosChild, threadFactory);
                            
                            if (oldThreadFactory != null) {
                                if (oldThreadFactory.getVersion().equals(threadVersion)) {
                                    for (SwpThread oldThread : findThreads(oldThreadFactory)) {
                                        // Each replaced thread is put back into the configuration
                                        // it came from, taken from the old thread's root, so the
                                        // new thread keeps its id, its position in that thread
                                        // list, its modules, objects and property values.
                                        SwpConfiguration config = (SwpConfiguration)oldThread.getRoot();
                                        SwpThread newThread = new SwpThread(oldThread.getId(), threadFactory, config);
                                        
                                        newThread.copyModules(oldThread);
                                        newThread.copyObjects(oldThread);
                                        newThread.copyPropertyValues(oldThread);
                                        config.getThreads().set(config.getThreads().indexOf(oldThread), newThread);
                                    }
                                }
                                removeThreadFactory(oldThreadFactory);
                            }
                            
                            fSwpThreadFactories.add(threadFactory);
                            
                            NodeList threadNodes = rtosChild.getChildNodes();
                            // Thread factories also accept entry and start fragments, which module
                            // factories do not read.
                            for (int m = 0; m < threadNodes.getLength(); ++m) {
                                Node threadNode = threadNodes.item(m);
                                if (threadNode.getNodeName().equals("header")) { //$NON-NLS-1$
                                    threadFactory.setHeaderFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("includes")) { //$NON-NLS-1$
                                    threadFactory.setIncludesFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("macros")) { //$NON-NLS-1$
                                    threadFactory.setMacrosFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("declarations")) { //$NON-NLS-1$
                                    threadFactory.setDeclarationsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("functions")) { //$NON-NLS-1$
                                    threadFactory.setFunctionsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("init")) { //$NON-NLS-1$
                                    threadFactory.setInitFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("entry")) { //$NON-NLS-1$
                                    threadFactory.setEntryFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                } else if (threadNode.getNodeName().equals("start")) { //$NON-NLS-1$
                                    threadFactory.setStartFragment(threadNode.getTextContent().trim() + System.lineSeparator());
                                }
                            }
                        }
                    }
                }
                // Link factories to their module configs, falling back to an empty config of their own
                for (SwpModuleFactory factory : fSwpModuleFactories) {
                    // Matching is by exact config id. A factory whose config id is null never
                    // matches, because equals on a non-null id returns false for null.
                    if (factory.getModuleConfig() == null) {
                        for (SwpModuleConfig config : fSwpModuleConfigs) {
                            if (config.getId().equals(factory.getModuleConfigId())) {
                                factory.setModuleConfig(config);
                            }
                        }
                    }
                    
                    // No factory leaves this pass without a config. Those with no matching id get
                    // an empty-version config owned by the factory itself, keyed by the factory
                    // id.
                    if (factory.getModuleConfig() == null) {
                        factory.setModuleConfig(new SwpModuleConfig(factory.getId(), "", factory)); //$NON-NLS-1$
                    }
                }
                for (SwpThreadFactory factory : fSwpThreadFactories) {
                    if (factory.getModuleConfig() == null) {
                        for (SwpModuleConfig config : fSwpModuleConfigs) {
                            if (config.getId().equals(factory.getModuleConfigId())) {
                                factory.setModuleConfig(config);
                            }
                        }
                    }
                    
                    if (factory.getModuleConfig() == null) {
                        factory.setModuleConfig(new SwpModuleConfig(factory.getId(), "", factory)); //$NON-NLS-1$
                    }
                }
            }
        }
        return factoryIds;
    }

    public void init(List<AvailableSynergyComponent> components) {
    	setModules(components);
    }

    private void initInterfaces(Node parentNode, AbstractSwpFactory factory) {
        NodeList nodes = parentNode.getChildNodes();
        
        for (int n = 0; n < nodes.getLength(); ++n) {
            Node node = nodes.item(n);
            if (node.getNodeName().equals("requires")) { //$NON-NLS-1$
                String interfaceId = node.getAttributes().getNamedItem("interface").getNodeValue(); //$NON-NLS-1$
                Node displayNode = node.getAttributes().getNamedItem("display"); //$NON-NLS-1$
                Node interfaceInstanceIdNode = node.getAttributes().getNamedItem("id"); //$NON-NLS-1$
                Node findNode = node.getAttributes().getNamedItem("find"); //$NON-NLS-1$
                Node visibleNode = node.getAttributes().getNamedItem("visible"); //$NON-NLS-1$
                // The display name is optional and stays null when absent. The interface attribute
                // is mandatory.
                SwpInterface iface = new SwpInterface(interfaceId, displayNode == null ? null : displayNode.getNodeValue());
                
                if (interfaceInstanceIdNode != null) {
                    iface.setInstanceId(interfaceInstanceIdNode.getNodeValue());
                }
                if (findNode != null) {
                    // parseBoolean gives true only for "true", ignoring case. If the attribute is
                    // absent, the interface keeps its own default.
                    iface.setFindEnabled(Boolean.parseBoolean(findNode.getNodeValue()));
                }
                if (visibleNode != null) {
                    iface.setVisible(Boolean.parseBoolean(visibleNode.getNodeValue()));
                }
                
                NodeList childNodes = node.getChildNodes();
                for (int m = 0; m < childNodes.getLength(); ++m) {
                    Node childNode = childNodes.item(m);
                    // Each override pairs a property id with a value for the required interface.
                    // Both attributes are mandatory.
                    if (childNode.getNodeName().equals("override")) { //$NON-NLS-1$
                        String propertyId = childNode.getAttributes().getNamedItem("property").getNodeValue(); //$NON-NLS-1$
                        String value = childNode.getAttributes().getNamedItem("value").getNodeValue(); //$NON-NLS-1$
                    
                        iface.addOverride(propertyId, value);
                    }
                }
                factory.addRequiredInterface(iface);
            } else if (node.getNodeName().equals("provides")) { //$NON-NLS-1$
                String interfaceId = node.getAttributes().getNamedItem("interface").getNodeValue(); //$NON-NLS-1$
                factory.addProvidedInterface(interfaceId);
            }
        }
    }
    
    private void initSwpChildElements(Node parentNode, AbstractSwpFactory factory) {
        NodeList nodes = parentNode.getChildNodes();
        
        for (int n = 0; n < nodes.getLength(); ++n) {
            Node node = nodes.item(n);
            // Attributes are null for non-element nodes such as text. They are only dereferenced
            // inside the tag-name branches below.
            NamedNodeMap attributes = node.getAttributes();
            
            if (node.getNodeName().equals("constraint")) { //$NON-NLS-1$
                factory.addConstraint(new SwpConstraint(attributes.getNamedItem("display").getNodeValue(), node.getTextContent().trim())); //$NON-NLS-1$
            } else if (node.getNodeName().equals("propertyCategory")) { //$NON-NLS-1$
                Node groupValues = attributes.getNamedItem("groupValue");
                Node desendingValue = attributes.getNamedItem("descending");
                Node showDefaultValue = attributes.getNamedItem("showDefault");
                
                // Categories are collected on the configuration, not on the factory, so they are
                // shared across all loaded documents. Defaults when absent: groupValue false,
                // descending false, showDefault true.
                fPropertyCategories.add(new SwpPropertyCategory(
                        attributes.getNamedItem("id").getNodeValue(), attributes.getNamedItem("display").getNodeValue(), //$NON-NLS-1$ //$NON-NLS-2$
                        groupValues != null ? Boolean.parseBoolean(groupValues.getNodeValue()) : false,
                        desendingValue != null ? Boolean.parseBoolean(desendingValue.getNodeValue()) : false,
                        showDefaultValue != null ? Boolean.parseBoolean(showDefaultValue.getNodeValue()) : true));

            }
        }
    }

    /**
     * Every property is re-bound on each call. Ones without an enumeration id are cleared to null,
     * so stale bindings do not survive. The id "_pincfg" selects the pin configuration's
     * enumeration, and any other id is looked up in the BSP configuration.
     */
    private void initEnumerations(AbstractSwpContainer container) {
        for (String propertyKey : container.getPropertyKeys()) {
            SwpProperty property = container.getProperty(propertyKey);
            String enumId = property.getEnumerationId();
            if (enumId != null) {
                SwpEnumeration enumeration = "_pincfg".equals(enumId) //$NON-NLS-1$
                    ? fPinConfig.getEnumeration()
                    : fBspConfig.findEnumeration(enumId);
                property.setEnumeration(enumeration);
            } else {
                property.setEnumeration(null);
            }
        }
    }
	
    private void initInterrupts(Node parentNode, AbstractSwpFactory factory) {
        NodeList nodes = parentNode.getChildNodes();
        
        for (int n = 0; n < nodes.getLength(); ++n) {
            Node node = nodes.item(n);
            if (node.getNodeName().equals("interrupt")) { //$NON-NLS-1$
                // The node attribute is mandatory on every interrupt element.
                factory.addInterrupt(node.getAttributes().getNamedItem("node").getNodeValue()); //$NON-NLS-1$
            }
        }
    }
}
