package com.velrator.cdt.ddsc.internal.configurator.controller;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwpConfigurationController {


	public interface IPreferencesProvider {
		default boolean getDDSCModuleDeveloperModeOption() {
			return false;
		}

		default boolean getDDSCShowDeprecatedModulesOption() {
			return false;
		}
	}
	
	private IPreferencesProvider preferencesProvider;

	private SwpConfiguration fConfig;
	private Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> fProblemFactoriesMap;

	public SwpConfigurationController() {
		this(new IPreferencesProvider() { });
	}

	public SwpConfigurationController(IPreferencesProvider preferencesProvider) {
		this.preferencesProvider = preferencesProvider;
	}

	/**
	 * Return an array of module factories that can be created in the current threads
	 * context. Factories that depended on "_hal" interface are filtered out.
	 * 
	 * @return The array of {@link SwpModuleFactory}
	 */
	public AbstractSwpFactory[] findThreadModuleFactories() {
		boolean developerMode = this.preferencesProvider.getDDSCModuleDeveloperModeOption();
		boolean showDeprecated = this.preferencesProvider.getDDSCShowDeprecatedModulesOption();
		List<AbstractSwpFactory> factories = new ArrayList<>();
		// Unlike the other finders there is no null check, so calling this before setConfig
		// throws.
		for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
			// A factory is listed if it is visible or developer mode is on, is not deprecated or
			// deprecated ones are shown, does not need "_hal", and is below its instance limit,
			// where a limit of 0 means unlimited.
			if ((developerMode || factory.isVisible()) && (showDeprecated || !factory.isDeprecated())
					&& !factory.doesRequireInterface("_hal") //$NON-NLS-1$
					&& (factory.getCommonMax() == 0
							|| this.fConfig.findModuleReferences(factory).size() < factory.getCommonMax())) {
				factories.add(factory);
			}
		}

		return factories.toArray(new AbstractSwpFactory[factories.size()]);
	}

	/**
	 * Set the configuration under consideration
	 * 
	 * @param configuration The SwpConfiguration to use
	 */
	public void setConfig(SwpConfiguration configuration) {
		this.fConfig = configuration;
	}

	/**
	 * Return an array of HAL module factories that can be created in the current
	 * threads context. Factories that depended on "_rtos" interface are filtered
	 * out.
	 * 
	 * @return The array of {@link SwpModuleFactory}
	 */
	public AbstractSwpFactory[] findHalModuleFactories() {
		boolean developerMode = this.preferencesProvider.getDDSCModuleDeveloperModeOption();
		boolean showDeprecated = this.preferencesProvider.getDDSCShowDeprecatedModulesOption();
		List<AbstractSwpFactory> factories = new ArrayList<>();
		if (this.fConfig != null) {
			for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
				// Same filter as for thread modules, but excluding factories that need "_rtos".
				if ((developerMode || factory.isVisible()) && (showDeprecated || !factory.isDeprecated())
						&& !factory.doesRequireInterface("_rtos") //$NON-NLS-1$
						&& (factory.getCommonMax() == 0
								|| this.fConfig.findModuleReferences(factory).size() < factory.getCommonMax())) {
					factories.add(factory);
				}
			}
		}
		return factories.toArray(new AbstractSwpFactory[factories.size()]);
	}

	/**
	 * Return the list of non-secure callable modules that implement the interface
	 * specified.
	 * 
	 * @param interfaceRef The interface reference
	 * @return List array of SwpModule that is not assigned to a secure thread
	 */
	public List<SwpModule> findUnusedNscModules(SwpInterface interfaceRef) {
		List<SwpModule> modules = new ArrayList<>();
		// Results are only given for a non-secure configuration; otherwise the list is always
		// empty.
		if (this.fConfig != null && this.fConfig.isNonSecure()) {
			for (SwpModule module : this.fConfig.getModules()) {
				// A module qualifies if it is non-secure callable and has a limited instance count
				// or is not in any container.
				if (module.isNSC() && (module.getFactory().getCommonMax() != 0
						|| this.fConfig.findModuleContainers(module).isEmpty())) {
					SwpModuleFactory factory = module.getFactory();
					// A null interface disables filtering, so every qualifying module is returned.
					if (interfaceRef != null) { // check to filter modules based on interface
						if (!factory.getProvidedInterfaces().contains(interfaceRef.getId())) {
							continue;
						}
					}
					modules.add(module);
				}
			}
		}
		return modules;
	}

	/**
	 * Return an array of module factories that can be created in the current
	 * threads context. Factories that provided the given interface
	 * 
	 * @param interfaceRef The interface to be used to find factories
	 * @return The array of {@link SwpModuleFactory}
	 */
	public AbstractSwpFactory[] findProvidingFactories(SwpInterface interfaceRef) {
		boolean showDeprecated = this.preferencesProvider.getDDSCShowDeprecatedModulesOption();
		List<AbstractSwpFactory> factories = new ArrayList<>();
		if (this.fConfig != null) {
			for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
				// Unlike the thread and HAL lists, this ignores visibility and developer mode, and
				// interfaceRef must not be null.
				if ((showDeprecated || !factory.isDeprecated())
						&& factory.getProvidedInterfaces().contains(interfaceRef.getId())
						&& (factory.getCommonMax() == 0
								|| this.fConfig.findModuleReferences(factory).size() < factory.getCommonMax())) {
					factories.add(factory);
				}
			}
		}
		return factories.toArray(new AbstractSwpFactory[factories.size()]);
	}

	/**
	 * Return an array of module factories that provide the given interface,
	 * regardless of how many instances already exist.
	 * 
	 * @param interfaceRef The interface to be used to find factories
	 * @return The array of {@link SwpModuleFactory}
	 */
	public AbstractSwpFactory[] findProvidedInterfaceFactories(SwpInterface interfaceRef) {
		boolean showDeprecated = this.preferencesProvider.getDDSCShowDeprecatedModulesOption();
		List<AbstractSwpFactory> factories = new ArrayList<>();
		if (this.fConfig != null) {
			for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
				// Unlike findProvidingFactories, the instance limit is not checked, so factories
				// already at their limit are included.
				if ((showDeprecated || !factory.isDeprecated())
						&& factory.getProvidedInterfaces().contains(interfaceRef.getId())) {
					factories.add(factory);
				}
			}
		}
		return factories.toArray(new AbstractSwpFactory[factories.size()]);
	}

	public List<AbstractSwpFactory> filterUnsatisfiable(AbstractSwpFactory[] factories) {
		// The map is kept so getProblemInterfaces can answer for the same factories later; every
		// factory passed in must have an entry or the lookup below fails.
		this.fProblemFactoriesMap = this.fConfig.findUnsatisfiableInterfaces(Arrays.asList(factories));
		List<AbstractSwpFactory> factoryList = new ArrayList<>();
		for (AbstractSwpFactory factory : factories) {
			// A factory is kept only if all its unsatisfiable interfaces are visible; an empty set
			// passes.
			boolean visible = this.fProblemFactoriesMap.get(factory).stream().allMatch(SwpInterface::isVisible);
			if (visible) {
				factoryList.add(factory);
			}
		}

		return factoryList;
	}

	public List<AbstractSwpFactory> getCreatableModuleFactories(boolean isHalThread) {
		return filterUnsatisfiable(isHalThread ? findHalModuleFactories() : findThreadModuleFactories());
	}

	public Set<SwpInterface> getProblemInterfaces(AbstractSwpFactory factory) {
		// Before any filtering the result is an empty set; afterwards an unknown factory gives
		// null.
		if (this.fProblemFactoriesMap != null) {
			return this.fProblemFactoriesMap.get(factory);
		} else {
			return Collections.emptySet();
		}
	}
}
