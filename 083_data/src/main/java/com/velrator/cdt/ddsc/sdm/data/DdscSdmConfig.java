/*
 * Adapts a loaded project configuration to the config API. It reads device, board and version
 * data, walks thread and module trees to collect ids, and creates, adds and removes modules in the
 * software configuration. It also hands out pin helpers keyed by the loader key. Wrapper objects
 * are built anew on each call, and the only derived state is the unsatisfiable-interface map
 * computed in the constructor.
 */
package com.velrator.cdt.ddsc.sdm.data;

import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfoProvider;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;
import com.velrator.cdt.ddsc.sdm.data.pincfg.DdscSdmPinFunctionManager;
import com.velrator.cdt.ddsc.sdm.data.pincfg.DdscSdmPinInfoProvider;
import com.velrator.cdt.ddsc.sdm.data.pincfg.DdscSdmPinNumberManager;
import com.velrator.cdt.ddsc.sdm.data.pincfg.DdscSdmPinScriptingProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public class DdscSdmConfig implements IDdscSdmConfig {

	private DDSCProjectConfigurationLoader fLoader;
	
	/**
	 * Maps each module factory to the set of interfaces it cannot satisfy. The map is filled once
	 * at construction and is not refreshed when modules are later added or removed.
	 */
	private Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> fUnsatisfiableInterfaces;
	
	public DdscSdmConfig(DDSCProjectConfigurationLoader loader) {
		fLoader = loader;
		// The search runs on an immutable snapshot of the factory list taken at construction time.
		List<AbstractSwpFactory> factories = List.copyOf(fLoader.getSwpConfiguration().getModuleFactories());
		fUnsatisfiableInterfaces = fLoader.getSwpConfiguration().findUnsatisfiableInterfaces(factories);
	}
	
	// [ Common ]
	
	@Override
	public String getKey() {
		return fLoader.getKey();
	}
	
	@Override
	public String getDeviceFamily() {
		return fLoader.getProjectFamily();
	}
	
	@Override
	public String getDeviceName() {
		return fLoader.getBspConfiguration().getSelectedDevice().getDeviceName();
	}
	
	@Override
	public String getBoardName() {
		BspBoard board = fLoader.getBspConfiguration().getSelectedBoard();
		// For a custom board the method returns null. Otherwise it returns the last pipe-separated
		// segment of the display text, so "A|B|C" gives "C" and text with no pipe is returned
		// whole.
		if (!"board.custom".equals(board.getId())) {
			String[] boardDisplay = board.getDisplay().split("\\|");
			return boardDisplay[boardDisplay.length - 1];
		}
		return null;
	}

	@Override
	public String getFspVersion() {
		return fLoader.getProjectFSPVersion().toString();
	}
	
	@Override
	public void save() throws CoreException {
		fLoader.save();
	}
	
	// [ Module Configuration ]

	@Override
	public Set<String> getModuleIds() {
		Set<String> moduleIds = new HashSet<>();
		// Starts from the top-level references of every thread and descends through nested
		// references. The set removes duplicates when one module is reached from several places.
		for (SwpThread thread : fLoader.getSwpConfiguration().getAllThreads())
			for (SwpModuleReference moduleReference : thread.getModuleReferences())
				getModuleIds(moduleReference.getModule(), moduleIds);
		return moduleIds;
	}
	
	/**
	 * Adds this module's id, then recurses depth-first into each referenced child module.
	 */
	private void getModuleIds(SwpModule module, Set<String> moduleIds) {
		moduleIds.add(module.getId());
		for (SwpModuleReference moduleReference : module.getModuleReferences())
			getModuleIds(moduleReference.getModule(), moduleIds);
	}

	@Override
	public Map<String, String> getPeripheralIds() {
		Map<String, String> peripheralIds = new HashMap<>();
		for (SwpThread thread : fLoader.getSwpConfiguration().getAllThreads())
			for (SwpModuleReference moduleReference : thread.getModuleReferences())
				getPeripheralsIds(moduleReference.getModule(), peripheralIds);
		return peripheralIds;
	}
	
	/**
	 * Records each peripheral component name against the factory id of its owning module. If two
	 * visited modules list the same component, the later one overwrites the earlier entry.
	 */
	private void getPeripheralsIds(SwpModule module, Map<String, String> peripheralIds) {
		String factoryId = module.getFactory().getId();
		module.getPeripherals().stream()
			.map(SwpPeripheral::getComponent)
			.forEach(c -> peripheralIds.put(c, factoryId));
		
		for (SwpModuleReference child : module.getModuleReferences())
			getPeripheralsIds(child.getModule(), peripheralIds);
	}

	@Override
	public IDdscSdmModule createModule(String moduleFactoryId) {
		SwpModule module = fLoader.getSwpConfiguration().createModule(moduleFactoryId, false);
		// Returns null when the software configuration creates no module for the id. The new
		// module is not placed in any container until addModule is called.
		return module != null ? new DdscSdmModule(module) : null;
	}

	@Override
	public boolean isModuleCreationValid(String moduleFactoryId) {
		List<AbstractSwpFactory> factories = List.copyOf(fLoader.getSwpConfiguration().getModuleFactories());
		AbstractSwpFactory factory = factories.stream()
				.filter(f -> f.getId().equals(moduleFactoryId))
				.findFirst()
				.orElse(null);
		// An unknown factory id gives a null factory, and a factory missing from the map gives
		// null; both report false. Only a present entry whose set is empty counts as valid.
		Set<SwpInterface> unsatisfiable = fUnsatisfiableInterfaces.get(factory);
		return unsatisfiable != null && unsatisfiable.isEmpty();
	}

	@Override
	public void addModule(IDdscSdmModule module, IDdscSdmThread container) {
		if (module instanceof DdscSdmModule ddscModule) {
			// Other implementations of the module interface are ignored. A DdscSdmThread container
			// receives the reference; any other container, including null, sends it to the HAL
			// container.
			SwpModuleReference moduleReference = new SwpModuleReference(ddscModule.getSwpModule(), null);
			if (container instanceof  DdscSdmThread ddscThread)
				ddscThread.getSwpThread().addModuleReference(moduleReference);
			else
			    fLoader.getSwpConfiguration().getHal().addModuleReference(moduleReference);
		}
	}

	@Override
	public void removeModule(IDdscSdmModule module) {
		if (module instanceof DdscSdmModule ddscModule) {
			// Every reference to the module is found, so it is removed from each module container
			// that holds it. References whose parent is not a module container are left in place.
			List<SwpModuleReference> moduleReferences = fLoader.getSwpConfiguration().findModuleReferences(ddscModule.getSwpModule());
			for (SwpModuleReference moduleReference : moduleReferences) {
				AbstractSwpContainer parent;
				if ((parent = moduleReference.getParent()) instanceof AbstractSwpModuleContainer container)
					fLoader.getSwpConfiguration().removeModuleReference(container, moduleReference);
			}
		}
	}

	@Override
	public List<IDdscSdmThread> getThreads() {
		// Each call returns an immutable list of fresh thread wrappers.
		return List.copyOf(fLoader.getSwpConfiguration().getAllThreads().stream()
			.map(DdscSdmThread::new)
			.toList());
	}
	
	// [ Pin Configuration ]

	@Override
	public IDdscSdmPinInfoProvider getPinInfoProvider() {
		// The pin providers are looked up from the facade by the loader key on every call.
		return new DdscSdmPinInfoProvider(PinConfiguratorFacade.getPinInfoProvider(fLoader.getKey()));
	}

	@Override
	public IDdscSdmPinScriptingProvider getPinScriptingProvider() {
		return new DdscSdmPinScriptingProvider(PinConfiguratorFacade.getPinScriptingProvider(fLoader.getKey()));
	}

	@Override
	public IDdscSdmPinFunctionManager getPinFunctionManager(String configName) {
		// Pin managers are built from the loader key plus the named configuration passed by the
		// caller.
		return new DdscSdmPinFunctionManager(fLoader.getKey(), configName);
	}

	@Override
	public IDdscSdmPinNumberManager getPinNumberManager(String configName) {
		return new DdscSdmPinNumberManager(fLoader.getKey(), configName);
	}
	
}
