package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;

public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {
	private List<SwpThread> fSwpThreads = new ArrayList<SwpThread>();
	private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<SwpModuleConfig>();
	private List<SwpModuleFactory> fSwpModuleFactories = new ArrayList<SwpModuleFactory>();
	private List<SwpObjectFactory> fSwpObjectFactories = new ArrayList<SwpObjectFactory>();
	private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<SwpThreadFactory>();	
	
	private SwpThread fSwpHal;
	
	// STACK UPGRADE RELATED STUFF - START
	private Map<String, Map<String, String>> fStackUpgradeInterfaceMaps;
	private Map<String, String> fStackUpgradeModuleInstanceMap;
	private Map<String, String> fModuleNamePropertyMap;
	private Map<String, Map<String, String>> fIcuDataUpgradePropertyMaps;

	private boolean fSsp11ToSsp12Upgrade = false;
	private boolean fSspVersionUpgrade = false;
	private String fSspVersionUpgradeProjectName;
	// STACK UPGRADE RELATED STUFF - END
	
	private Set<ISwpConfigurationChangeListener> fSwpConfigListeners = new HashSet<ISwpConfigurationChangeListener>();

	private List<SwpPropertyCategory> fPropertyCategories = new ArrayList<SwpPropertyCategory>();
	
	public void addConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListeners.add(listener);
	}

	public void removeConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListeners.remove(listener);
	}
	
	/**
	 * Returns the live list, and callers that modify it change this configuration directly.
	 */
	public List<SwpModuleFactory> getModuleFactories() { return fSwpModuleFactories; }
	
	public List<SwpObjectFactory> getObjectFactories() { return fSwpObjectFactories; }

	public List<SwpThreadFactory> getThreadFactories() { return fSwpThreadFactories; } 

	/**
	 * Returns a fresh list, so adding or removing entries does not affect this configuration's
	 * references.
	 */
	public List<SwpModule> getModules() {
		List<SwpModule> result = new ArrayList<SwpModule>();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			result.add(moduleReference.getModule());
		}
		return result;
	}

	/**
	 * Collects every container that directly references moduleToFind. It does not descend below a
	 * match, and the same container may be added more than once if it holds several references to
	 * the module.
	 */
	private void addModuleContainersToList(AbstractSwpModuleContainer container, SwpModule moduleToFind, List<AbstractSwpModuleContainer> moduleList) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			if (moduleReference.getModule().equals(moduleToFind)) {
				moduleList.add(container);
			} else {
				addModuleContainersToList(moduleReference.getModule(), moduleToFind, moduleList);
			}
		}		
	}
	
	public List<AbstractSwpModuleContainer> findModuleContainers(SwpModule moduleToFind) {
		List<AbstractSwpModuleContainer> result = new ArrayList<AbstractSwpModuleContainer>();
		for (SwpThread swpThread : getAllThreads()) {
			addModuleContainersToList(swpThread, moduleToFind, result);
		}

		return result;
	}

	private List<SwpModuleFactory> findAllModuleFactories(SwpModuleConfig swpModuleConfig) {
		List<SwpModuleFactory> result = new ArrayList<SwpModuleFactory>();
		
		for (SwpModuleFactory swpModuleFactory : fSwpModuleFactories) {
			if (swpModuleFactory.getModuleConfig().equals(swpModuleConfig))
				result.add(swpModuleFactory);
		}
		return result;
	}

	private List<SwpObject> findAllObjects(SwpObjectFactory swpObjectFactory) {
		List<SwpObject> swpObjectList = new ArrayList<SwpObject>();
		for (SwpThread swpThread : fSwpThreads) {
			swpObjectList.addAll(swpThread.findObjects(swpObjectFactory));
		}
		return swpObjectList;
	}

	/**
	 * Post-order removal. Children are pruned before their parent is tested, and the recursion
	 * runs even when the parent is then removed itself. Returns true if anything at any depth was
	 * removed.
	 */
	private boolean removeModules(AbstractSwpModuleContainer swpContainer, SwpModuleFactory swpModuleFactoryToRemove) {
		boolean wasConfigChangedByRemovingModules = false;
		
		// First recurse down the tree and remove modules
		List<SwpModuleReference> moduleReferences = swpContainer.getModuleReferences();
		
		Iterator<SwpModuleReference> moduleIterator = moduleReferences.iterator();

		while (moduleIterator.hasNext()) {
			SwpModuleReference moduleReference = moduleIterator.next();

			// The recursive call comes first in the expression, so it is never skipped by the
			// short-circuit once the flag is already true.
			wasConfigChangedByRemovingModules = removeModules(moduleReference.getModule(), swpModuleFactoryToRemove) || wasConfigChangedByRemovingModules;
			
			// Then remove any modules that have our module factory as their module factory
			if (moduleReference.getModule().getFactory().equals(swpModuleFactoryToRemove)) {
				// Removal goes through the iterator so the list can be changed during traversal
				// without a ConcurrentModificationException.
				moduleIterator.remove();
				wasConfigChangedByRemovingModules = true;
			}
		}
		
		return wasConfigChangedByRemovingModules;
	}
	
	private boolean removeObjects(SwpThread swpContainer, SwpObjectFactory swpObjectFactoryToRemove) {
		boolean wasObjectRemovedFromConfig = false;
		
		Iterator<SwpObject> it = swpContainer.getObjects().iterator();
		
		while (it.hasNext()) {
			SwpObject object = it.next();
			
			if (object.getFactory().equals(swpObjectFactoryToRemove)) {
				it.remove();
				wasObjectRemovedFromConfig = true;
			}
		}
		return wasObjectRemovedFromConfig;
	}

	public boolean removeModuleFactory(SwpModuleFactory existingModuleFactory) {
		
		boolean wasModuleFactoryRemovedFromConfig = false;
		
		// First remove all modules with the module factory to be removed
		for (SwpThread swpThread : fSwpThreads) {
			if (removeModules(swpThread, existingModuleFactory)) {
				wasModuleFactoryRemovedFromConfig = true;
			}
		}
		// The HAL thread is handled separately from fSwpThreads, and fSwpHal must be non-null
		// here.
		if (removeModules(fSwpHal, existingModuleFactory)) {
			wasModuleFactoryRemovedFromConfig = true;
		}

		// Now remove matching module references from the overall configuration itself
		removeModules(this, existingModuleFactory);
		
		// Finally remove the actual module factory itself
		fSwpModuleFactories.remove(existingModuleFactory);
		
		return wasModuleFactoryRemovedFromConfig;
	}
	
	public boolean removeObjectFactory(SwpObjectFactory existingObjectFactory) {
		
		boolean wasObjectFactoryRemovedFromConfig = false;
		
		// First remove all objects with the object factory to be removed
		for (SwpThread swpThread : fSwpThreads) {
			if (removeObjects(swpThread, existingObjectFactory)) {
				wasObjectFactoryRemovedFromConfig = true;
			}
		}
		
		// Finally remove the actual object factory itself
		fSwpObjectFactories.remove(existingObjectFactory);
		
		return wasObjectFactoryRemovedFromConfig;
	}
	
	/**
	 * Returns the first config whose id matches, or null when none does. The same
	 * first-match-or-null rule applies to the factory lookups below.
	 */
	private SwpModuleConfig findModuleConfig(String moduleConfigIdToLookFor) {
		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			if (moduleConfig.getId().equals(moduleConfigIdToLookFor)) 
				return moduleConfig;
		}
		return null;
	}

	public SwpPropertyCategory[] getSwpPropertyCategories() {
		// Returns a copy in array form, so changes to the array leave fPropertyCategories
		// untouched.
		return fPropertyCategories.toArray(new SwpPropertyCategory[]{});		
	}
	
	public List<File> getAllModuleConfigHeaderFiles(ISynergyProject project) {
		List<File> result = new ArrayList<File>();
		
		for (SwpModuleConfig swpModuleConfig : fSwpModuleConfigs) {
			if(!swpModuleConfig.getConfigPath().isEmpty()) {
				// Header files resolve to <project location>/synergy_cfg/<config path>. Configs
				// with an empty config path are skipped.
				IPath headerPath = project.getLocation().append("synergy_cfg").append(swpModuleConfig.getConfigPath());
				result.add(headerPath.toFile());
			}
		}
		return result;
	}

	public List<SwpThread> findThreads(SwpThreadFactory swpThreadFactory) {
		List<SwpThread> result = new ArrayList<SwpThread>();
		
		for (SwpThread swpThread : fSwpThreads) {
			if (swpThread.getFactory().equals(swpThreadFactory)) {
				result.add(swpThread);
			}
		}
		
		return result;
	}
	
	private SwpModuleFactory findModuleFactory(String id) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	private SwpObjectFactory findObjectFactory(String id) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	private SwpThreadFactory findThreadFactory(String id) {
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	public boolean removeThreadFactory(SwpThreadFactory threadFactoryToRemove) {
		boolean threadRemoved = false;
		
		Iterator<SwpThread> it = fSwpThreads.iterator();
		
		while (it.hasNext()) {
			SwpThread thread = it.next();
			if (thread.getFactory().equals(threadFactoryToRemove)) {
				it.remove();
				threadRemoved = true;
			}
		}
		
		fSwpThreadFactories.remove(threadFactoryToRemove);

		return threadRemoved;
	}
	
	/**
	 * Depth-first walk that swaps every reference to moduleToReplace below moduleContainer. A
	 * matched reference is not descended into, so modules beneath the replaced one are left as
	 * they are. This relies on fStackUpgradeModuleInstanceMap and fModuleNamePropertyMap being
	 * non-null.
	 */
	void replaceModule(AbstractSwpModuleContainer moduleContainer, SwpModule moduleToReplace, SwpModule replacementModule) {
		for (SwpModuleReference moduleReference : moduleContainer.getModuleReferences()) {
			if (moduleReference.getModule().equals(moduleToReplace)) {
				moduleReference.setModule(replacementModule);

				// Now upgrade the stack
				if (moduleReference.getInterfaceId() == null && !fStackUpgradeModuleInstanceMap.isEmpty()) {
					String moduleName = null;
					String moduleNamePropertyId = fModuleNamePropertyMap.get(moduleToReplace.getFactory().getId());
					if (moduleNamePropertyId != null) {
						SwpProperty moduleNameProperty = moduleToReplace.getProperty(moduleNamePropertyId);
						if (moduleNameProperty != null) {
							moduleName = moduleNameProperty.getExportValue();
						}
					}
					if (moduleName != null) {
						// The old module's exported name is the key that setupStackUpgrade stored
						// from lower-level property values. It maps to the new interface id.
						String interfaceInstanceId = fStackUpgradeModuleInstanceMap.get(moduleName);
						if (interfaceInstanceId != null) {
							moduleReference.setInterfaceId(interfaceInstanceId);	
						}
					}
				}
			} else {
				replaceModule(moduleReference.getModule(), moduleToReplace, replacementModule);	
			}
		}
	}
	
	/**
	 * Creates the per-factory map on first use. A repeated interfaceId for the same factory
	 * replaces the earlier newInterfaceId.
	 */
	private void addStackUpgradeMapping(String oldModuleFactoryId, String interfaceId, String newInterfaceId) {
		Map<String, String> interfaceMap = fStackUpgradeInterfaceMaps.get(oldModuleFactoryId);
		if (interfaceMap == null) {
			// If we don't have an existing interface map create a new one
			interfaceMap = new HashMap<String, String>();
			fStackUpgradeInterfaceMaps.put(oldModuleFactoryId, interfaceMap);
		}
		interfaceMap.put(interfaceId, newInterfaceId);
	}

	/**
	 * Same create-on-first-use rule as addStackUpgradeMapping. A repeated oldIcuNodeId replaces
	 * the earlier property id.
	 */
	private void addIcuDataUpgradeMapping(String oldModuleFactoryId, String oldIcuNodeId, String newPropertyId) {
		Map<String, String> propertyMap = fIcuDataUpgradePropertyMaps.get(oldModuleFactoryId);
		if (propertyMap == null) {
			// If we don't have an existing property map create a new one
			propertyMap = new HashMap<String, String>();
			fIcuDataUpgradePropertyMaps.put(oldModuleFactoryId, propertyMap);
		}
		propertyMap.put(oldIcuNodeId, newPropertyId);
	}

	public void setupSsp11ToSsp12Upgrade(String projectName) {
		fSsp11ToSsp12Upgrade = true;
		fSspVersionUpgradeProjectName = projectName;
	}

	/**
	 * Shares the project name field with setupSsp11ToSsp12Upgrade, so whichever runs last sets the
	 * name.
	 */
	public void setupSspVersionUpgrade(String projectName) {
		fSspVersionUpgrade = true;
		fSspVersionUpgradeProjectName = projectName;
	}

	/**
	 * Rebuilds the instance-name to new-interface-id map from the top-level module references
	 * only. A later lower-level value that repeats an earlier one replaces it, so the last module
	 * processed wins.
	 */
	public void setupStackUpgrade() {
		fStackUpgradeModuleInstanceMap.clear();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			
			Map<String, String> interfaceMap = fStackUpgradeInterfaceMaps.get(module.getFactory().getId());
			
			if (interfaceMap != null) {
				for (Map.Entry<String, String> entry : interfaceMap.entrySet()) {
					// See if the module has a lower-level property that matches the entry
					SwpProperty lowerLevelProperty = module.getProperty(entry.getKey());
					if (lowerLevelProperty != null) {
						fStackUpgradeModuleInstanceMap.put(lowerLevelProperty.getExportValue(), entry.getValue());
					}
				}
			} 
		}
	}
	
	/**
	 * Attaches each module in legacyModuleMap to the modules that name it through a lower-level
	 * property. It only adds references and removes none. Modules named by no such property go to
	 * modules in the same thread that require an interface they provide. When neither exists, the
	 * module goes straight onto its thread.
	 */
	private void createLegacyStacks(Map<SwpModule, SwpThread> legacyModuleMap) {
		// Map each lower-level module instance name to the modules that refer to it
		Map<String, List<SwpModule>> requiringModulesMap = new HashMap<String, List<SwpModule>>();

		for (SwpModuleReference moduleReference : getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			
			Map<String, String> interfaceMap = fStackUpgradeInterfaceMaps.get(module.getFactory().getId());
			
			if (interfaceMap != null) {
				for (String lowerLevelPropertyId : interfaceMap.keySet()) {
					// See if the module has a lower-level property that matches the entry
					SwpProperty lowerLevelProperty = module.getProperty(lowerLevelPropertyId);
					if (lowerLevelProperty != null) {
						List<SwpModule> requiringModulesList = requiringModulesMap.get(lowerLevelProperty.getExportValue());
						
						if (requiringModulesList == null) {
							requiringModulesList = new ArrayList<SwpModule>();
							requiringModulesMap.put(lowerLevelProperty.getExportValue(), requiringModulesList);
						}
						
						requiringModulesList.add(module);
					}
				}
			} 
		}
		
		for (SwpModule legacyModule : legacyModuleMap.keySet()) {
			String legacyModuleName = new String();
			String legacyModuleNamePropertyId = fModuleNamePropertyMap.get(legacyModule.getFactory().getId());
			if (legacyModuleNamePropertyId != null) {
				SwpProperty legacyModuleNameProperty = legacyModule.getProperty(legacyModuleNamePropertyId);
				if (legacyModuleNameProperty != null) {
					legacyModuleName = legacyModuleNameProperty.getExportValue();
				}
			}
			
			// legacyModuleName stays the empty string when the factory has no name property or the
			// module lacks it. In that case the lookup only matches a requiring module whose
			// exported property value is also empty.
			List<SwpModule> modules = requiringModulesMap.get(legacyModuleName);
			
			if (modules == null) {
				// No module refers to the Legacy module by instance name, so fall back to the modules
				// in the same thread that require an interface the Legacy module provides
				SwpThread legacyThread = legacyModuleMap.get(legacyModule);
				
				modules = new ArrayList<SwpModule>();
				
				// The fallback scans every legacy module, including this one. Two modules in the
				// same thread can therefore end up referencing each other when each requires an
				// interface the other provides.
				for (Map.Entry<SwpModule, SwpThread> entry : legacyModuleMap.entrySet()) {
					if (entry.getValue().equals(legacyThread)) {
						for (String requiredInterface : entry.getKey().getRequiredInterfaces().keySet()) {
							if (legacyModule.getProvidedInterfaces().contains(requiredInterface)) {
								// These module and interface pairs are not connected to the Legacy module
								if (!((requiredInterface.equals("interface.el.gx") && entry.getKey().getFactory().getId().equals("module.framework.sf_el_gx")) ||
									  (requiredInterface.equals("interface.framework.tes.dave2d") && entry.getKey().getFactory().getId().equals("module.framework.sf_tes_2d_drw")))) {
									modules.add(entry.getKey());
									// The break stops at the first matching required interface, so
									// a requiring module is added once, not once per shared
									// interface.
									break;									
								}
							}
						}
					}
				}
			}		
			
			// Reached when the name lookup found nothing and the same-thread fallback matched no
			// module. The thread itself then holds the reference, with a null interface id.
			if (modules.isEmpty()) {
				// If we could not connect to anything just connect to the thread 
				legacyModuleMap.get(legacyModule).addModuleReference(new SwpModuleReference(legacyModule, null));
			} else {
				for (SwpModule module : modules) {
					module.addModuleReference(new SwpModuleReference(legacyModule, null));
				}
			}
		}
	}

}
