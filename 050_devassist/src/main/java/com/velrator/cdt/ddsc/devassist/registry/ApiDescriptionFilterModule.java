/*
 * Filters API descriptions to one module. With no module given, every description passes and the
 * FSP version check is turned off as well.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

public class ApiDescriptionFilterModule extends AbstractFilterModule<IDDSCApiDescription>
		implements IDDSCApiDescriptionFilter {

	public ApiDescriptionFilterModule(ISwpConfiguration swpConfig, SwpModule module) {
		super(swpConfig, module);
	}

	@Override
	public boolean fspVersionIsSignificant() {
		return getModuleId() != null;
	}

	@Override
	protected boolean test2(final IDDSCApiDescription apiDesc) {
		// A description with a null module id fails whenever a module id is set.
		if ((getModuleId() != null && !getModuleId().equals(apiDesc.getModuleId()))) {
			return false;
		}
		return true;
	}

}
