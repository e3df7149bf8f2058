/*
 * Wraps a model module for scripts. Common properties come from its factory's module configuration
 * through the inherited helpers. Required interfaces are read from the same factory and returned
 * as SynergyInterface slots bound to this module.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.threads.SwpInterface;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SynergyModule extends AbstractSynergyModuleContainer {
	
	private SwpModule fSwpModule;

	public SynergyModule(SwpModule module) {
		super(module);
		fSwpModule = module;
	}

	public SynergyProperty getCommonProperty(String propertyId) throws CoreException {
		return doGetCommonProperty(fSwpModule.getFactory().getModuleConfig(), propertyId);
	}
		
	public SynergyProperty[] getCommonProperties() {
		return doGetCommonProperties(fSwpModule.getFactory().getModuleConfig());
	}
	
	public SynergyInterface getInterface(String requiresId) throws CoreException {
		for(SwpInterface iface : fSwpModule.getFactory().getRequiredInterfaces()) {
			// Matches on the instance id. A null requiresId throws NullPointerException, and no
			// display check is made here.
			if(requiresId.equals(iface.getInstanceId())) {
				return new SynergyInterface(fSwpModule, iface);
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement not found: "+requiresId));
	}
	
	public SynergyInterface[] getInterfaces() throws CoreException {
		List<SynergyInterface> result = new ArrayList<>();
		for(SwpInterface iface : fSwpModule.getFactory().getRequiredInterfaces()) {
			// Lists only interfaces that have both an instance id and a display value, so
			// getInterface can reach entries this list leaves out.
			if(iface.getInstanceId() != null && iface.getDisplay() != null) {
				result.add(new SynergyInterface(fSwpModule, iface));
			}
		}
		return result.toArray(new SynergyInterface[result.size()]);
	}

}
