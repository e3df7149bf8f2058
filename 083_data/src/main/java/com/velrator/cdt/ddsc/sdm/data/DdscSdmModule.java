/*
 * Wraps one software module and exposes its identity, factory, properties, peripherals and child
 * modules through the module API. Each accessor that returns objects builds new wrappers, so
 * wrappers from separate calls are distinct instances. getSwpModule gives DdscSdmConfig the
 * wrapped model, which addModule and removeModule need.
 */
package com.velrator.cdt.ddsc.sdm.data;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmPeripheral;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmProperty;

import java.util.List;
import java.util.Set;

public class DdscSdmModule implements IDdscSdmModule {

    private SwpModule fModule;

    public DdscSdmModule(SwpModule module) {
        fModule = module;
    }
    
	@Override
	public String getId() {
		return fModule.getId();
	}

	@Override
	public String getDisplay() {
		return fModule.getDisplay();
	}

	@Override
	public String getFactoryId() {
		return fModule.getFactory().getId();
	}

	@Override
	public String getFactoryDisplay() {
		return fModule.getFactory().getFactoryDisplay();
	}

	@Override
	public Set<String> getPropertyKeys() {
		return fModule.getPropertyKeys();
	}

	@Override
	public IDdscSdmProperty getProperty(String propertyKey) {
		SwpProperty property = fModule.getProperty(propertyKey);
		// An unknown key yields a null property, which this method returns as null.
		return property != null ? new DdscSdmProperty(property) : null;
	}

	@Override
	public List<IDdscSdmPeripheral> getPeripherals() {
		// Returns an immutable list of new wrappers, one per peripheral of the module.
		return List.copyOf(fModule.getPeripherals().stream()
			.map(DdscSdmPeripheral::new)
			.toList());
	}

	@Override
	public List<IDdscSdmModule> getChildren() {
		// Only direct children are listed; deeper levels are reached by calling getChildren on
		// each child.
		return List.copyOf(fModule.getModuleReferences().stream()
			.map(SwpModuleReference::getModule)
			.map(DdscSdmModule::new)
			.toList());
	}

	/**
	 * Used by DdscSdmConfig to reach the underlying module when adding or removing references.
	 */
	public SwpModule getSwpModule() {
		return fModule;
	}
	
}
