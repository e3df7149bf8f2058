package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.utils.IDirectedGraphNode;
import com.velrator.cdt.synergy.configurator.model.utils.TopologicalSorter;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {
	private class SwpModuleNode implements IDirectedGraphNode {
		SwpModule fModule;
		String fInterfaceId;
		Collection<IDirectedGraphNode> fPredecessors = new LinkedHashSet<>();
		
		public SwpModuleNode(SwpModule module) {
			fModule = module;
			fInterfaceId = null;
		}
		
		public void addPredecessor(SwpModuleNode predecessor) {
			fPredecessors.add(predecessor);
		}
		
		public void addPredecessorWithInterface(SwpModuleNode predecessor, String interfaceId) {
			fInterfaceId = interfaceId;
			fPredecessors.add(predecessor);
		}
		
		public SwpModule getModule() {
			return fModule;
		}
		
		public String getInterfaceId() {
			return fInterfaceId;
		}

		@Override
		public Collection<IDirectedGraphNode> getPredecessors() {
			return fPredecessors;
		}
	}
	
	private List<SwpThread> fSwpThreads = new ArrayList<SwpThread>();
	private List<SwpModuleFactory> fSwpModuleFactories = new ArrayList<SwpModuleFactory>();
	private List<SwpObjectFactory> fSwpObjectFactories = new ArrayList<SwpObjectFactory>();
	private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<SwpThreadFactory>();
	
	private Map<String,AvailableSynergyComponent> fFactoryComponents = new HashMap<>();

	private SwpThread fSwpHal;
	private String fSspVersionUpgradeProjectName;
	
	private void initPeripherals(Node parentNode, AbstractSwpFactory factory) {
		NodeList nodes = parentNode.getChildNodes();
		for (int n = 0; n < nodes.getLength(); n++) {
			Node node = nodes.item(n);
			if (node.getNodeName().equals("peripheral")) {
				// Every peripheral element is expected to carry a component attribute.
				factory.addPeripheral(node.getAttributes().getNamedItem("component").getNodeValue());
			}
		}
	}
	
	public void addThread(SwpThread thread) {
		fSwpThreads.add(thread);
	}
	
	public void removeThread(SwpThread thread) {
		// remove all module references from thread
		List<SwpModuleReference> references = new ArrayList<>(thread.getModuleReferences());
		for (SwpModuleReference reference: references) {
			removeModuleReference(thread, reference);
		}
		
		fSwpThreads.remove(thread);

		notifyConfigChange(thread);
		
		// Reselection runs after the thread is removed from the list, so the component is
		// deselected when this was its last thread and no module from that factory remains.
		updateComponentSelection(fFactoryComponents.get(thread.getFactory().getId()));
	}
	
	public List<SwpThread> getThreads() {
		return fSwpThreads;
	}
	
	public SwpThread getHal() {
		return fSwpHal;
	}
	
	public SwpThread createThread(String factoryId) {
		for (SwpThreadFactory factory: fSwpThreadFactories) {
			if (factory.getId().equals(factoryId)) {
				SwpThread thread = factory.createThread(this);
				
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpThread threadInstance: getAllThreads()) {
					if (threadInstance.getFactory().equals(factory)) {
						allInstances.add(threadInstance);
					}
				}
				resolveInstanceTokens(thread, allInstances);
				
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				return thread;
			}
		}
		return null;
	}

  public SwpThread createThread(String id, String factoryId) {
		for (SwpThreadFactory factory: fSwpThreadFactories) {
			if (factory.getId().equals(factoryId)) {
				SwpThread thread = factory.createThread(id, this);
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				return thread;
			}
		}
		return null;
  }

	/**
	 * Create a copy of a module stack into another module container (configuration, module or common data).
	 * If the module is not a common module, a new module instance is created (together with copies of its
	 * child modules), otherwise a new reference to the existing common module's instance is added into
	 * provided module container.
	 * @param sourceReference Module reference to be copied
	 * @param destContainer Module container where new module reference is added
	 * @return New module reference.
	 */
	public SwpModuleReference copyModuleStack(SwpModuleReference sourceReference, AbstractSwpModuleContainer destContainer) {
		SwpModuleFactory factory = sourceReference.getModule().getFactory();
		SwpModuleReference copy = null;
		
		// A commonMax of zero or less marks a non-common module. These are deep-copied together
		// with their children, while common modules are shared by adding another reference.
		if (factory.getCommonMax() <= 0) {
			copy = new SwpModuleReference(factory.createModule(this).getModule(), sourceReference.getInterfaceId(), sourceReference.isCollapsed());
			copy.copyPropertyValues(sourceReference.getModule());
			
			for (SwpModuleReference childReference : sourceReference.getModule().getModuleReferences()) {
				copyModuleStack(childReference, copy.getModule());
			}	
		}
		else {
			// make sure common module is included in configuration
			if (findModuleReferences(sourceReference.getModule()).isEmpty()) {
				getModuleReferences().add(sourceReference);
			}
			copy = new SwpModuleReference(sourceReference.getModule(), sourceReference.getInterfaceId(), sourceReference.isCollapsed());
		}
		
		destContainer.addModuleReference(copy);
		setComponentSelected(fFactoryComponents.get(factory.getId()), true);
		
		return copy;
	}
	
	/**
	 * Add modules for required interfaces of existing modules that are not satisfied yet,
	 * when exactly one factory provides the interface.
	 */
	public void addLegacyStackModules() {
		// Iterates over copies of the reference lists because modules may be added to the
		// configuration while the loop runs.
		for (SwpModuleReference moduleReference : new ArrayList<SwpModuleReference>(getModuleReferences())) {
			for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
				if (iface.getDisplay() != null && iface.findEnabled()) {
					boolean satisfied = false;
					for (SwpModuleReference childReference : moduleReference.getModule().getModuleReferences()) {
						// A child with no interface id counts as satisfying any required
						// interface.
						if (childReference.getInterfaceId() == null || 
								  childReference.getInterfaceId().equals(iface.getInstanceId())) {
							satisfied = true;
							break;
						}
					}
					if (!satisfied) {
						List<SwpModuleFactory> providingFactories = findProvidingModuleFactories(iface.getId(), true);
						if (providingFactories.size() == 1) {
							SwpModuleFactory providingFactory = providingFactories.get(0);
							if (providingFactory.getCommonMax() > 0) {
								List<SwpModuleReference> commonModuleReferences = findModuleReferences(providingFactory);
								// Follows the same single-provider and common-module rules as
								// createModule, but this pass always includes deprecated
								// factories.
								if (commonModuleReferences.size() == 1 && providingFactory.getCommonMax() == 1) {
									moduleReference.getModule().addModuleReference(
											new SwpModuleReference(commonModuleReferences.get(0).getModule(), iface.getInstanceId()));
								}
								else if (commonModuleReferences.isEmpty()) {
									// create common module
									SwpModuleReference newModuleReference = new SwpModuleReference(createModule(providingFactory.getId(), true), iface.getInstanceId());
									moduleReference.getModule().addModuleReference(newModuleReference);
									Activator.logInfo("Added Synergy module instance '" + newModuleReference.getDisplay() + "' in project '" + fSspVersionUpgradeProjectName + "'");
								}
							}
							else {
								// create new module instance
								SwpModuleReference newModuleReference = new SwpModuleReference(createModule(providingFactory.getId(), true), iface.getInstanceId());
								moduleReference.getModule().addModuleReference(newModuleReference);
								Activator.logInfo("Added Synergy module instance '" + newModuleReference.getDisplay() + "' in project '" + fSspVersionUpgradeProjectName + "'");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Remove unnecessary legacy modules that do not satisfy any required interface.
	 */
	public void removeLegacyStackModules() {
		// Iterates over copies because removeModuleReference changes both the parent's references
		// and the configuration's references.
		for (SwpModuleReference moduleReference : new ArrayList<SwpModuleReference>(getModuleReferences())) {
			for (SwpModuleReference childReference : new ArrayList<SwpModuleReference>(moduleReference.getModule().getModuleReferences())) {
				boolean required = false;
				for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
					// Unlike addLegacyStackModules, a child with no interface id is never counted
					// as required here, so it is removed.
					if (childReference.getInterfaceId() != null && 
						  childReference.getInterfaceId().equals(iface.getInstanceId())) {
						required = true;
						break;
					}
				}
				if (!required) {
					removeModuleReference(moduleReference.getModule(), childReference);
				}
			}
		}
	}

	public SwpModule createModule(String factoryId, boolean includeDeprecated) {
		return createModule(factoryId, null, null, includeDeprecated);
	}
	
	private boolean factoryProvidesInterface(String factoryId, String interfaceId) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryId)) {
				if (factory.getProvidedInterfaces().contains(interfaceId)) {
					return true;
				}
			}
		}
		return false;
	}

	public SwpModule createModule(String factoryPath, SwpModuleReference extendedModule, String instanceId, boolean includeDeprecated) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			// Only the first segment of a slash-separated factory path picks the factory here; the
			// rest of the path names the factories for the intermediate modules created further
			// down.
			if (factory.getId().equals(factoryPath.split("/", 2)[0])) {
				// create module
				SwpModuleReference moduleReference = factory.createModule(this);
				
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpModuleReference ref: getModuleReferences()) {
					allInstances.add(ref.getModule());
				}
				resolveInstanceTokens(moduleReference.getModule(), allInstances);
				
				setComponentSelected(fFactoryComponents.get(factory.getId()), true);
				
				// create common modules and extended stack if required
				for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
					// An extended stack is only attached when it provides the interface, and, if
					// an instanceId is given, only on the interface instance with that id.
					if (iface.getDisplay() != null && iface.getInstanceId() != null &&
						  extendedModule != null && extendedModule.getModule().getProvidedInterfaces().contains(iface.getId()) &&
						  (instanceId == null || iface.getInstanceId().equals(instanceId))) {
						// create extended stack reference
						moduleReference.getModule().addModuleReference(
								new SwpModuleReference(extendedModule.getModule(), iface.getInstanceId()));
					}
					else if (iface.getDisplay() != null && iface.getInstanceId() != null && 
							 factoryPath.split("/").length > 1 && factoryProvidesInterface(factoryPath.split("/")[1], iface.getId())) {
						// create intermediate module instance from the next factory in the path
						String nextFactoryId = factoryPath.split("/")[1];

						for (SwpModuleFactory f : fSwpModuleFactories) {
							if (f.getId().equals(nextFactoryId)) {
								// create new module instance configured with extended stack
								moduleReference.getModule().addModuleReference(
										new SwpModuleReference(createModule(factoryPath.split("/", 2)[1], extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
							}
						}
					}
					else if (iface.getDisplay() != null && iface.findEnabled()) {
						List<SwpModuleFactory> providingFactories = findProvidingModuleFactories(iface.getId(), includeDeprecated);
						Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> problemFactoriesMap = findUnsatisfiableInterfaces(new ArrayList<AbstractSwpFactory>(providingFactories));
						
						// filter problem interface providing modules if they are hidden
						for (Iterator<SwpModuleFactory> iterator = providingFactories.iterator(); iterator.hasNext();) {
							SwpModuleFactory providingFactory = iterator.next();
							Set<SwpInterface> problemInterfaces = problemFactoriesMap.get(providingFactory);
							if (problemInterfaces != null) {
								boolean isVisible = true;
								for (SwpInterface problemInterface : problemInterfaces) {
									isVisible &= problemInterface.isVisible();
								}
								if (!isVisible) {
									iterator.remove();
								}
							}
						}
						
						// A module is added automatically only when exactly one provider is left.
						// With none, or with several, the interface is left open for the user to
						// fill.
						if (providingFactories.size() == 1) { 
							SwpModuleFactory providingFactory = providingFactories.get(0);
							if (providingFactory.getCommonMax() > 0) {
								List<SwpModuleReference> commonModuleReferences = findModuleReferences(providingFactory);
								// An existing common module is reused only when its factory allows
								// exactly one instance. When instances already exist and more are
								// allowed, nothing is linked.
								if (commonModuleReferences.size() == 1 && providingFactory.getCommonMax() == 1) {
									moduleReference.getModule().addModuleReference(
											new SwpModuleReference(commonModuleReferences.get(0).getModule(), iface.getInstanceId()));
								}
								else if (commonModuleReferences.isEmpty()) {
									// create common module configured with extended stack
									moduleReference.getModule().addModuleReference(
											new SwpModuleReference(createModule(providingFactory.getId(), extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
								}
							}
							else {
								// create new module instance configured with extended stack
								moduleReference.getModule().addModuleReference(
										new SwpModuleReference(createModule(providingFactory.getId(), extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
							}
						}
					}
				}
				
				// Property overrides are refreshed only after all child modules exist, so the new
				// stack is covered in full.
				updatePropertyOverrides();
				notifyModuleChange(factory.getId(), moduleReference.getModule(), SwpModuleChangeType.ADDED);
				return moduleReference.getModule();
			}
		}
		return null;
	}
	
	public SwpModule createModule(String id, String factoryId) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryId)) {
				// create module or reference to an existing common module
				SwpModuleReference moduleReference = null;
				// With commonMax of 1, the first existing instance is returned and nothing new is
				// created, selected or overridden.
				if (factory.getCommonMax() == 1) {
					List<SwpModuleReference> existingModuleReferences = findModuleReferences(factory);
					if (!existingModuleReferences.isEmpty()) {
						moduleReference = existingModuleReferences.get(0);
					}
				}
				if (moduleReference == null) {
					moduleReference = factory.createModule(id, this);
					setComponentSelected(fFactoryComponents.get(factoryId), true);
					updatePropertyOverrides();
				}

				return moduleReference.getModule();
			}
		}
		return null;
	}
	
	public void removeModule(SwpModule module) {
		
		for (Iterator<SwpModuleReference> iterator = getModuleReferences().iterator(); iterator.hasNext();) {
			SwpModuleReference moduleReference = iterator.next();
			if (moduleReference.getModule().equals(module)) {
				iterator.remove();
			}
		}

		updateComponentSelection(fFactoryComponents.get(module.getFactory().getId()));

		updatePropertyOverrides();
		notifyModuleChange(module.getFactory().getId(), module, SwpModuleChangeType.REMOVED);
	}
	
	public void removeModuleReference(AbstractSwpModuleContainer parent, SwpModuleReference moduleReference) {
		// Collects the whole subtree before unlinking it. After the reference is detached, each
		// module that no container references any more is removed, while shared modules still
		// referenced elsewhere are kept.
		List<SwpModuleReference> allReferences = moduleReference.getModule().findAllModuleReferences();
		allReferences.add(moduleReference);

		parent.removeModuleReference(moduleReference);
		
		for (SwpModuleReference reference : allReferences) {
			if (findModuleContainers(reference.getModule()).isEmpty()) {
				removeModule(reference.getModule());
			}
		}
	}
	
	public SwpObject createObject(SwpThread thread, String factoryId) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(factoryId)) {
				// create object
				SwpObject object = factory.createObject(thread);
				
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpThread threadInstance: getAllThreads()) {
					for (SwpObject objectInstance: threadInstance.getObjects()) {
						if (objectInstance.getFactory().equals(factory)) {
							allInstances.add(objectInstance);
						}
					}
				}
				resolveInstanceTokens(object, allInstances);
				
				return object;
			}
		}
		return null;
	}

  public SwpObject createObject(SwpThread thread, String id, String factoryId) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(factoryId)) {
				// create object
				SwpObject object = factory.createObject(id, thread);
				return object;
			}
		}
		return null;
  }

	/**
	 * Find and update existing instance tokens and replace it with next instance number.
	 */
	private void resolveInstanceTokens(AbstractSwpInstance newInstance, List<AbstractSwpInstance> allInstances) {
		for (String key : newInstance.getPropertyKeys()) {
			SwpProperty newProperty = newInstance.getProperty(key);
			// Only a property whose export value holds the literal ${_instance} token is
			// renumbered; every other property keeps the value the factory gave it.
			if (newProperty.getExportValue().contains("${_instance}")) {
				// get next available instance token value
				int n = 0;
				while (true) {
					boolean clash = false;
					// Tries numbers from 0 upward and takes the first one whose substituted value
					// matches no other instance's value for the same key. For example, if a value
					// of "uart${_instance}" is already taken as "uart0" and "uart1", the result is
					// "uart2".
					String newPropertyValue = newProperty.getExportValue().replaceAll("\\$\\{_instance\\}", String.valueOf(n));
					for (AbstractSwpInstance instance : allInstances) {
						// The new instance may already be in allInstances, so it is skipped here
						// or it would always clash with itself.
						if (!newInstance.equals(instance)) {
							SwpProperty property = instance.getProperty(key);
							if ((property != null) && property.getExportValue().equals(newPropertyValue)) {
								clash = true;
								break;
							}
						}
					}
					// n is raised before the check, so after trying 99 the loop stops at n == 100
					// and keeps the clashing value for 99 rather than looping forever.
					n++;
					if (clash == false || n >= 100) {
						newProperty.setValue(newPropertyValue);
						break;
					}
				}
			}
		}
	}
	
	private void setComponentSelected(AvailableSynergyComponent component, boolean selected) {
		// Notifies listeners only when the selection state actually changes.
		if (component.isSelected() != selected) {
			component.setSelected(selected);
			notifyConfigChange(component);
		}
	}
	
	/**
	 * Set component selected if there is at least single instance of module or thread using a factory associated with this component.
	 * @param component Component to be selected or deselected.
	 */
	private void updateComponentSelection(AvailableSynergyComponent component) {
		// Stops at the first module or thread whose factory maps to this component. Only when
		// neither is found is the component deselected.
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			if (component.equals(fFactoryComponents.get(moduleReference.getModule().getFactory().getId()))) {
				setComponentSelected(component, true);
				return;
			}
		}
		for (SwpThread thread : fSwpThreads) {
			if (component.equals(fFactoryComponents.get(thread.getFactory().getId()))) {
				setComponentSelected(component, true);
				return;
			}
		}
		setComponentSelected(component, false);
	}
	
	public AvailableSynergyComponent getAvailableSynergyComponent(String factoryId) {
		return fFactoryComponents.get(factoryId);
	}
	
	private void addModuleReferencesToSortedList(SwpModuleReference containerReference,
			List<SwpModuleReference> list, boolean includeCommonModules) {
		SwpModule container = containerReference.getModule();
		// Any nonzero commonMax marks a common module. Its whole subtree is skipped unless common
		// modules are included.
		if (!includeCommonModules && container.getFactory().getCommonMax() != 0) {
			return;
		}
		list.add(containerReference);
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
		}
	}
	
	private void addModulesToReferencedModuleSet(SwpModule module, Set<SwpModule> set) {
		for (SwpModuleReference moduleReference : module.getModuleReferences()) {
			set.add(moduleReference.getModule());
			addModulesToReferencedModuleSet(moduleReference.getModule(), set);
		}
	}

	/**
	 * Depth first search - add parents before their children
	 */
	private List<SwpModuleReference> createSortedModuleReferenceList(SwpThread thread, 
			boolean includeCommonModules) {
		List<SwpModuleReference> list = new ArrayList<>();
		for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
			addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
		}
		return list;
	}

	/**
	 * Depth first search - add referenced modules (i.e. dependencies) before the module itself
	 */
	private void addCommonModulesToSortedList(SwpModule module, List<SwpModule> list) {
		for (SwpModuleReference moduleReference : module.getModuleReferences()) {
			addCommonModulesToSortedList(moduleReference.getModule(), list);
		}
		// A module reachable along several paths is added once, at its first position after its
		// dependencies.
		if (!list.contains(module)) {
			list.add(module);
		}
	}
	
	private void addModulesToCommonModuleSet(SwpModule module, Set<SwpModule> set) {
		set.add(module);
		for (SwpModuleReference moduleReference : module.getModuleReferences()) {
			addModulesToCommonModuleSet(moduleReference.getModule(), set);
		}
	}

	/**
	 * Sort common modules list in dependency order.
	 * Common modules can have dependencies to other modules through their module references.
	 * This method adds these dependency modules too and orders all of them topologically.
	 * @param topLevelCommonModules Set of top-level common modules (not referenced by another module).
	 * @return List of common modules sorted in dependency order.
	 */
	private List<SwpModule> createSortedCommonModuleList(Set<SwpModule> topLevelCommonModules) {
		Set<SwpModule> set = new LinkedHashSet<>();
		for (SwpModule module : topLevelCommonModules) {
			addModulesToCommonModuleSet(module, set);
		}
		// create directed dependency graph
		List<SwpModuleNode> graph = new ArrayList<>();
		for (SwpModule module: set) {
			graph.add(new SwpModuleNode(module));
		}
		for (SwpModuleNode source: graph) {
			for (SwpModuleReference moduleReference: source.getModule().getModuleReferences()) {
				for (SwpModuleNode target: graph) {
					if (target.getModule().equals(moduleReference.getModule())) {
						// An edge runs from the referencing module to each referenced module, so
						// the sorter places modules that reference others before the modules they
						// reference.
						target.addPredecessor(source);
					}
				}
			}
		}
		TopologicalSorter<SwpModuleNode> sorter = new TopologicalSorter<>();
		sorter.sort(graph);
		List<SwpModule> list = new ArrayList<>();
		// A loop has no topological order, so the depth-first order, which puts dependencies
		// first, is used instead and an error is logged.
		if (sorter.getLoops().size() > 0) {
			// Cycle in dependency graph; log it and fall back to depth first order.
			Activator.getDefault().getLog().log(new Status(Status.ERROR, "com.velrator.cdt.synergy.configurator.model", "Common data has module dependency loop(s)"));
			for (SwpModule module : topLevelCommonModules) {
				addCommonModulesToSortedList(module, list);
			}
		}
		else {
			for (SwpModuleNode node: sorter.getSorted()) {
				list.add(node.getModule());
			}
		}
		return list;
	}
	
	private void addTopLevelCommonModulesToSet(SwpModule container, Set<SwpModule> set) {
		// Walks down through non-common modules only. The first common module on each branch
		// counts as top level, and its own references are not searched.
		if (container.getFactory().getCommonMax() == 0) {
			for (SwpModuleReference moduleReference : container.getModuleReferences()) {
				addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
			}
			return;
		}
		set.add(container);
	}
	
	private Set<SwpModule> findTopLevelCommonModules(SwpThread thread) {
		Set<SwpModule> set = new LinkedHashSet<>();
		for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
			addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
		}
		return set;
	}
}
