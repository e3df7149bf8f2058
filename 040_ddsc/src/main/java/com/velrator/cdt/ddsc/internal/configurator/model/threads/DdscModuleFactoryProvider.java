package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import java.util.List;

/**
 * Contributes module factories of a device family to every configuration of that family, beside
 * the factories that the packs describe.
 */
public interface DdscModuleFactoryProvider {

	/**
	 * @return the module factories to add; never null
	 */
	List<SwpModuleFactory> getModuleFactories();
}
