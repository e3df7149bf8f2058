package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The purpose of this class is to represent a complete and valid SSP configuration.
 *
 */
public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {

	private List<SwpThread> fSwpThreads = new ArrayList<>();
	private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<>();
	private List<SwpModuleFactory> fSwpModuleFactories = new ArrayList<>();
	private List<SwpObjectFactory> fSwpObjectFactories = new ArrayList<>();
	private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<>();
	private Map<String, AvailableSynergyComponent> fFactoryComponents = new HashMap<>();
	private SwpThread fSwpHal;
	private BspConfiguration fBspConfig;
	private PinConfiguration fPinConfig;
	private Set<ISwpModuleChangeListener> moduleChangeListeners = new HashSet<>();
	private Map<String, String> fStackUpgradeModuleInstanceMap;
	private boolean fSsp11ToSsp12Upgrade = false;
	private boolean fSspVersionUpgrade = false;
	private String fSspVersionUpgradeProjectName;

	private void loadStack(Node node, AbstractSwpModuleContainer container, Preferences collapsePreferences) {
		// The "module" attribute is required; a stack element without it fails here.
		String moduleId = node.getAttributes().getNamedItem("module").getNodeValue();
		Node requiresNode = node.getAttributes().getNamedItem("requires");
		String requires = requiresNode == null ? null : requiresNode.getNodeValue();
		SwpInterface requiredInterface = null;
		if (requires != null) {
			// An unknown "requires" id leaves requiredInterface null, and the reference is then
			// created without an interface.
			for (SwpInterface swpInterface : container.getFactory().getRequiredInterfaces()) {
				if (requires.equals(swpInterface.getInstanceId())) {
					requiredInterface = swpInterface;
					break;
				}
			}
		}
		boolean found = false;
		for (SwpModule module : getModules()) {
			if (module.getId().equals(moduleId)) {
				found = true;
				SwpModuleReference moduleReference = new SwpModuleReference(module, requiredInterface == null ? null : requiredInterface.getInstanceId());
				moduleReference.setCollapsed(collapsePreferences == null ? false : collapsePreferences.getBoolean(moduleReference.getId(), false));
				container.addModuleReference(moduleReference);
				// Children are followed only while the module has no references of its own yet. A
				// module shared by several stacks therefore gets its sub-stack built once, from
				// the first node that names it, and later nodes only add a reference to it.
				if (module.getModuleReferences().isEmpty()) {
					NodeList list = node.getChildNodes();
					for (int i = 0; i < list.getLength(); i++) {
						Node child = list.item(i);
						if (child.getNodeName().equals("stack")) {
							loadStack(child, module, collapsePreferences);
						}
					}
				}
				break;
			}
		}
		// When the named instance does not exist but its factory allows exactly one instance, the
		// stack is linked to the instance already in the configuration. This keeps a singleton
		// shared instead of dropping the link. If the factory has no instance at all, nothing is
		// added.
		if (!found) {
			// Instance ids are the factory id plus a final dot-separated suffix; everything before
			// the last '.' is the factory id. An id without any '.' makes lastIndexOf return -1,
			// and substring then throws.
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = findModuleFactory(factoryId);
			if (factory != null && factory.getCommonMax() == 1) {
				List<SwpModuleReference> moduleReferences = findModuleReferences(factory);
				if (!moduleReferences.isEmpty()) {
					container.addModuleReference(new SwpModuleReference(moduleReferences.get(0).getModule(), requiredInterface == null ? null : requiredInterface.getInstanceId()));
				}
			}
		}
	}

	private void importStack(Node node, AbstractSwpModuleContainer container, String reqIntId, Map<String, String> moduleIdMap) {
		String moduleId = node.getAttributes().getNamedItem("module").getNodeValue();
		// Stacks whose module was not given a new or reused instance in importStacks have no
		// mapping and are skipped, along with their children.
		String newModuleId = moduleIdMap.get(moduleId);
		if (newModuleId == null) {
			return;
		}
		// The caller's interface id applies only to the top-level stack. Recursive calls pass
		// null, so nested stacks read their own "requires" attribute.
		String requires = reqIntId;
		if (requires == null) {
			Node requiresNode = node.getAttributes().getNamedItem("requires");
			requires = requiresNode == null ? null : requiresNode.getNodeValue();
		}
		SwpInterface requiredInterface = null;
		if (requires != null) {
			for (SwpInterface swpInterface : container.getFactory().getRequiredInterfaces()) {
				if (requires.equals(swpInterface.getInstanceId())) {
					requiredInterface = swpInterface;
					break;
				}
			}
		}
		boolean found = false;
		for (SwpModule module : getModules()) {
			if (module.getId().equals(newModuleId)) {
				found = true;
				SwpModuleReference moduleReference = new SwpModuleReference(module, requiredInterface == null ? null : requiredInterface.getInstanceId());
				container.addModuleReference(moduleReference);
				if (module.getModuleReferences().isEmpty()) {
					NodeList list = node.getChildNodes();
					for (int i = 0; i < list.getLength(); i++) {
						Node child = list.item(i);
						if (child.getNodeName().equals("stack")) {
							importStack(child, module, null, moduleIdMap);
						}
					}
				}
				break;
			}
		}
		if (!found) {
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = findModuleFactory(factoryId);
			if (factory != null && factory.getCommonMax() == 1) {
				List<SwpModuleReference> moduleReferences = findModuleReferences(factory);
				if (!moduleReferences.isEmpty()) {
					container.addModuleReference(new SwpModuleReference(moduleReferences.get(0).getModule(), requiredInterface == null ? null : requiredInterface.getInstanceId()));
				}
			}
		}
	}

	/**
	 * Ids are collected recursively but only through "stack" elements; any other child ends the
	 * descent. The set removes duplicates when a module appears in several stacks.
	 */
	private void calcStackModules(Node node, Set<String> ids) {
		if (node.getNodeName().equals("stack")) {
			ids.add(node.getAttributes().getNamedItem("module").getNodeValue());
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				calcStackModules(child, ids);
			}
		}
	}

	/**
	 * Copies the stacks rooted at the modules in moduleIds from another configuration document
	 * under top. New instances get fresh ids, so imported modules never clash with existing ones.
	 * When modProps is true, the matching module-wide config properties are loaded as well.
	 */
	public void importStacks(Document document, AbstractSwpModuleContainer top, Set<String> moduleIds, String reqIntId, boolean modProps) {
		Element root = document.getDocumentElement();
		NodeList rootChilds = root.getChildNodes();
		Set<String> importable = new HashSet<>();
		Map<String, String> moduleIdMap = new HashMap<>();
		// A first pass over the contexts collects every module id reachable from the selected
		// top-level stacks. This must finish before any module element is read, because only those
		// ids get new instances.
		for (int i = 0; i < rootChilds.getLength(); i++) {
			Node rootChild = rootChilds.item(i);
			if (rootChild.getNodeName().equals("synergyModuleConfiguration")) {
				NodeList synergyModuleConfigChilds = rootChild.getChildNodes();
				for (int j = 0; j < synergyModuleConfigChilds.getLength(); j++) {
					Node synergyModuleConfigChild = synergyModuleConfigChilds.item(j);
					if (synergyModuleConfigChild.getNodeName().equals("context")) {
						NodeList contextChilds = synergyModuleConfigChild.getChildNodes();
						for (int k = 0; k < contextChilds.getLength(); k++) {
							Node contextChild = contextChilds.item(k);
							if (contextChild.getNodeName().equals("stack") && contextChild.hasAttributes()) {
								Node moduleId = contextChild.getAttributes().getNamedItem("module");
								if (moduleId != null) {
									String stackId = moduleId.getNodeValue();
									if (moduleIds.contains(stackId)) {
										calcStackModules(contextChild, importable);
									}
								}
							}
						}
					}
				}
				// The second pass walks the children in document order. Modules must come before
				// the contexts that stack them, since importStack resolves ids through moduleIdMap
				// as it is filled here. The same holds for configs, which only match factories
				// already recorded in moduleConfigIds.
				Set<String> moduleConfigIds = new HashSet<>();
				for (int j = 0; j < synergyModuleConfigChilds.getLength(); j++) {
					Node synergyModuleConfigChild = synergyModuleConfigChilds.item(j);
					if (synergyModuleConfigChild.getNodeName().equals("module") && synergyModuleConfigChild.hasAttributes()) {
						Node idNode =  synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String moduleId = idNode.getNodeValue();
							if (importable.contains(moduleId)) {
								String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
								SwpModuleFactory factory = findModuleFactory(factoryId);
								if (factory != null) {
									moduleConfigIds.add(factory.getModuleConfigId());
									Set<SwpModule> oldModules = new HashSet<>();
									for (SwpModuleReference reference : findModuleReferences(factory)) {
										oldModules.add(reference.getModule());
									}
									// A common max of zero or less means no instance limit. Below
									// the limit a fresh instance is created; at a limit of one,
									// with one instance already present, the imported id is mapped
									// onto that existing instance. Any other full case leaves the
									// id unmapped, so importStack later skips that stack node.
									if (factory.getCommonMax() <= 0 || oldModules.size() < factory.getCommonMax()) {
										SwpModule newModule = createModule(AbstractSwpInstance.createInstanceId(factoryId), factoryId);
										moduleIdMap.put(moduleId, newModule.getId());
										ConfigurationUtils.loadProperties(synergyModuleConfigChild, newModule);
									} else if (oldModules.size() == 1) {
										moduleIdMap.put(moduleId, oldModules.iterator().next().getId());
									}
								} else {
									Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for module '" + idNode.getNodeValue() + "' loading " + document.getDocumentURI()));
								}
							}
						}
					} else if (synergyModuleConfigChild.getNodeName().equals("context")&& synergyModuleConfigChild.hasAttributes()) {
						NodeList contextChilds = synergyModuleConfigChild.getChildNodes();
						for (int k = 0; k < contextChilds.getLength(); k++) {
							Node contextChild = contextChilds.item(k);
							if (contextChild.getNodeName().equals("stack") && contextChild.hasAttributes()) {
								Node moduleId = contextChild.getAttributes().getNamedItem("module");
								if (moduleId != null) {
									String stackId = moduleId.getNodeValue();
									if (moduleIds.contains(stackId)) {
										importStack(contextChild, top, reqIntId, moduleIdMap);
									}
								}
							}
						}
					} else if (modProps && synergyModuleConfigChild.getNodeName().equals("config")) {
						Node idNode = synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String configId = idNode.getNodeValue();
							if (moduleConfigIds.contains(configId)) {
								for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
									if (moduleConfig.getId().equals(configId)) {
										ConfigurationUtils.loadProperties(synergyModuleConfigChild, moduleConfig);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		updatePropertyOverrides();
	}

	public void load(Document document) {
		load(document, null);
	}

	/**
	 * Loads an entire SSP configuration including modules, threads and their stacks.
	 * @param document The document containing the SSP configuration.
	 * @param prefs A preferences node from which to obtain module reference collapsing data.
	 * May contain node 'collapse' containing String -> Boolean pairs, with the string being the module
	 * reference ID and the boolean whether it is collapsed.
	 */
	public void load(Document document, IEclipsePreferences prefs) {
		Element root = document.getDocumentElement();
		NodeList rootChilds = root.getChildNodes();
		// Modules listed directly inside a context, rather than in a stack, are remembered with
		// their thread. After all elements are read they are turned into stacks by
		// createLegacyStacks.
		Map<SwpModule, SwpThread> legacyModules = new HashMap<>();
		for (int i = 0; i < rootChilds.getLength(); i++) {
			Node rootChild = rootChilds.item(i);
			if (rootChild.getNodeName().equals("synergyModuleConfiguration")) {
				NodeList synergyModuleConfigChilds = rootChild.getChildNodes();
				for (int j = 0; j < synergyModuleConfigChilds.getLength(); j++) {
					Node synergyModuleConfigChild = synergyModuleConfigChilds.item(j);
					if (synergyModuleConfigChild.getNodeName().equals("module") && synergyModuleConfigChild.hasAttributes()) {
						Node idNode =  synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String moduleId = idNode.getNodeValue();
							String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
							SwpModule module = createModule(moduleId, factoryId);
							if (module != null) {
								ConfigurationUtils.loadProperties(synergyModuleConfigChild, module);
							} else {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for module '" + idNode.getNodeValue() + "' loading " + document.getDocumentURI()));
							}
						}
					} else if (synergyModuleConfigChild.getNodeName().equals("context") && synergyModuleConfigChild.hasAttributes()) {
						Node idNode = synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String threadId = idNode.getNodeValue();
							String factoryId = threadId.substring(0, threadId.lastIndexOf('.'));
							// A context whose factory id is "_hal" maps onto the one existing HAL
							// thread instead of creating a new thread.
							SwpThread thread = factoryId.equals("_hal") ? getHal() : createThread(threadId, factoryId);
							if (thread != null) {
								ConfigurationUtils.loadProperties(synergyModuleConfigChild, thread);
								List<SwpModule> stackModules = new ArrayList<>();
								NodeList contextChilds = synergyModuleConfigChild.getChildNodes();
								// The "collapse" node is looked up once per context. Without
								// preferences every reference loads expanded.
								Preferences collapsePreferences = prefs == null ? null : prefs.node("collapse");
								for (int k = 0; k < contextChilds.getLength(); k++) {
									Node contextChild = contextChilds.item(k);
									if (contextChild.getNodeName().equals("stack") && contextChild.hasAttributes()) {
										// Stacks are linked while the document is still being
										// read. A stack that names a module declared later in the
										// file is not found, and falls back to the singleton rule
										// in loadStack.
										loadStack(contextChild, thread, collapsePreferences);
									} else if (contextChild.getNodeName().equals("module") && contextChild.hasAttributes()) {
										Node idAttribute =  contextChild.getAttributes().getNamedItem("id");
										if (idAttribute != null) {
											String moduleId = idAttribute.getNodeValue();
											String moduleFactoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
											SwpModule module = createModule(moduleId, moduleFactoryId);
											if (module != null) {
												ConfigurationUtils.loadProperties(contextChild, module);
												stackModules.add(module);
												legacyModules.put(module, thread);
											} else {
												Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for module '" + idAttribute.getNodeValue() + "' loading " + document.getDocumentURI()));
											}
										}
									} else if (contextChild.getNodeName().equals("object")) {
										Node objectNode = contextChild.getAttributes().getNamedItem("id");
										if (objectNode != null) {
											String objectId = objectNode.getNodeValue();
											String objectFactoryId = objectId.substring(0, objectId.lastIndexOf('.'));
											SwpObject object = createObject(thread, objectId, objectFactoryId);
											if (object != null) {
												ConfigurationUtils.loadProperties(contextChild, object);
											} else {
												Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for object '" + objectNode.getNodeValue() + "' loading " + document.getDocumentURI()));
											}
										}
									}
								}
							} else {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for thread '" + idNode.getNodeValue() + "' loading " + document.getDocumentURI()));
							}
						}
					} else if (synergyModuleConfigChild.getNodeName().equals("config")) {
						Node idNode = synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String configId = idNode.getNodeValue();
							boolean found = false;
							for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
								if (moduleConfig.getId().equals(configId)) {
									found = true;
									ConfigurationUtils.loadProperties(synergyModuleConfigChild, moduleConfig);
									break;
								}
							}
							if (!found) {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No description for configuration '" + configId + "' loading " + document.getDocumentURI()));
							}
						}
					}
				}
			}
		}
		// Legacy stacks are built only after the whole document is read, so every module and
		// thread they refer to already exists.
		if (!legacyModules.isEmpty()) {
			createLegacyStacks(legacyModules);
		}
		// Property overrides are recomputed once, after all properties are loaded, so they reflect
		// the final values.
		updatePropertyOverrides();
	}

	@Override
	public void notifyPropertyChange(Object changedProperty) {
		// Overrides are updated before listeners are told, so listeners see the derived values
		// already adjusted.
		updatePropertyOverrides();
		notifyConfigChange(changedProperty);
	}

	/**
	 * Sets the list of modules for which this configuration file is done.
	 * When modules are present afterwards, the module change listeners are notified.
	 * @param availableSynergyComponentsList The list of available Synergy parts.
	 * @return whether removing factories changed the configuration.
	 */
	public boolean setModules(List<AvailableSynergyComponent> availableSynergyComponentsList) {
		// Factories and configs from the previous call are captured first. addDocument receives
		// their ids, and any id not returned again this time is removed below.
		Map<String, AbstractSwpFactory> prevFactories = new HashMap<>();
		Map<String, SwpModuleConfig> prevConfigs = new HashMap<>();
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			prevFactories.put(factory.getId(), factory);
		}
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			prevFactories.put(factory.getId(), factory);
		}
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			prevFactories.put(factory.getId(), factory);
		}
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			prevConfigs.put(config.getId(), config);
		}
		Set<String> factoryIds = new HashSet<>();
		fFactoryComponents.clear();
		for (AvailableSynergyComponent component : availableSynergyComponentsList) {
			if (component.getDocument() != null) {
				Document doc = component.getDocument();
				List<String> newFactoryIds = addDocument(doc, prevFactories.keySet(), prevConfigs.keySet());
				factoryIds.addAll(newFactoryIds);
				for (String newFactoryId : newFactoryIds) {
					fFactoryComponents.put(newFactoryId, component);
				}
			}
		}
		// Collected factory ids decide removal. A factory known before but absent from every
		// component document is removed together with its instances. The return value reports
		// whether any removal changed the configuration.
		fStackUpgradeModuleInstanceMap.clear();
		boolean changed = false;
		for (Map.Entry<String, AbstractSwpFactory> factory : prevFactories.entrySet()) {
			if (!factoryIds.contains(factory.getKey())) {
				if (factory.getValue() instanceof SwpModuleFactory) {
					if (removeModuleFactory((SwpModuleFactory)factory.getValue())) {
						changed = true;
					}
				} else if (factory.getValue() instanceof SwpObjectFactory) {
					if (removeObjectFactory((SwpObjectFactory)factory.getValue())) {
						changed = true;
					}
				} else if (factory.getValue() instanceof SwpThreadFactory) {
					if (removeThreadFactory((SwpThreadFactory)factory.getValue())) {
						changed = true;
					}
				}
			}
		}
		for (Map.Entry<String, SwpModuleConfig> moduleConfig : prevConfigs.entrySet()) {
			if (!factoryIds.contains(moduleConfig.getKey())) {
				fSwpModuleConfigs.remove(moduleConfig.getValue());
			}
		}
		// Module configs not owned by any remaining thread or module factory are dropped, even
		// when their id is still present.
		Set<SwpModuleConfig> loadedModuleConfigs = new HashSet<>();
		for (SwpThreadFactory threadFactory : fSwpThreadFactories) {
			loadedModuleConfigs.add(threadFactory.getModuleConfig());
		}
		for (SwpModuleFactory moduleFactory : fSwpModuleFactories) {
			loadedModuleConfigs.add(moduleFactory.getModuleConfig());
		}
		for (Iterator<SwpModuleConfig> modItr = fSwpModuleConfigs.iterator(); modItr.hasNext();) {
			SwpModuleConfig moduleConfig = modItr.next();
			if (!loadedModuleConfigs.contains(moduleConfig)) {
				modItr.remove();
			}
		}
		// Factories from deselected components stay registered, but their instances are removed
		// from every thread. Object factories are handled only for getThreads, while module
		// factories cover getAllThreads.
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			AvailableSynergyComponent component = fFactoryComponents.get(factory.getId());
			if (!component.isSelected()) {
				for (SwpThread thread : getAllThreads()) {
					removeModules(thread, factory);
				}
			}
		}
		// Enumerations are initialised only once both the BSP and pin configurations are set,
		// since both are needed as inputs.
		if (fBspConfig != null && fPinConfig != null) {
			for (SwpModuleFactory factory : fSwpModuleFactories) {
				initEnumerations(factory);
			}
		}
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			AvailableSynergyComponent component = fFactoryComponents.get(factory.getId());
			if (!component.isSelected()) {
				for (SwpThread thread : getThreads()) {
					removeObjects(thread, factory);
				}
			}
		}
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			AvailableSynergyComponent component = fFactoryComponents.get(factory.getId());
			if (!component.isSelected()) {
				// The iterator is used so threads can be removed while the list is being walked
				// without a ConcurrentModificationException.
				for (Iterator<SwpThread> threadItr = fSwpThreads.iterator(); threadItr.hasNext();) {
					SwpThread thread = threadItr.next();
					if (thread.getFactory().equals(factory)) {
						threadItr.remove();
					}
				}
			}
		}
		for (SwpThread thread : getAllThreads()) {
			updateLegacyStacks(thread);
		}
		// Each upgrade flag is cleared before its work runs, so the upgrade steps happen on a
		// single setModules call only.
		if (fSsp11ToSsp12Upgrade) {
			fSsp11ToSsp12Upgrade = false;
			SwpModuleFactory moduleFactory = findModuleFactory("module.driver.fmi_on_fmi");
			// The module is added to the HAL thread only when the configuration has no instance of
			// it yet, so repeating the upgrade does not duplicate it.
			if (moduleFactory != null && findModuleReferences(moduleFactory).isEmpty()) {
				SwpModuleReference moduleRef = moduleFactory.createModule(this);
				fSwpHal.addModuleReference(new SwpModuleReference(moduleRef.getModule(), null));
				Activator.logInfo("Added Synergy module instance '" + moduleRef.getDisplay() + "' in project '" + fSspVersionUpgradeProjectName + "'");
			}
			addLegacyStackModules();
			updateLegacyIcuData();
		}
		if (fSspVersionUpgrade) {
			fSspVersionUpgrade = false;
			addLegacyStackModules();
		}
		// Legacy stack modules are removed on every call, after any upgrade has had the chance to
		// add them.
		removeLegacyStackModules();
		updatePropertyOverrides();
		// Listeners are notified only when modules exist, with one module per factory id; if a
		// factory has several instances, the last one iterated wins.
		if (!getModules().isEmpty()) {
			Map<String, AbstractSwpModuleContainer> modules = new HashMap<>();
			for (SwpModule module : getModules()) {
				modules.put(module.getFactory().getId(), module);
			}
			for (ISwpModuleChangeListener listener : moduleChangeListeners) {
				listener.modulesLoaded(this, modules);
			}
		}
		return changed;
	}

}
