/*
 * Gives scripts one required-interface slot of a module and lets them inspect, fill or clear it. A
 * slot counts as filled when the owning module holds a module reference whose interface id equals
 * the slot's instance id, and every method that reads or changes the slot first scans the
 * references for that match. Filling either builds a new module from a factory or links an
 * existing module. Both paths demand that the provider lists the interface's type id, which is
 * getId and not the instance id.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpInterface;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SynergyInterface {

	/**
	 * Module that owns the requirement and carries the module references.
	 */
	private SwpModule fSwpModule;
	/**
	 * The requirement itself: its instance id keys references, and its id is matched against
	 * provided interfaces.
	 */
	private SwpInterface fSwpInterface;
	
	public SynergyInterface(SwpModule module, SwpInterface iface) {
		fSwpModule = module;
		fSwpInterface = iface;
	}
	
	public String getId() {
		return fSwpInterface.getInstanceId();
	}

	public boolean hasModule() {
		for(Object moduleReference : fSwpModule.getModuleReferences()) {
			// References come back untyped, so each one is cast.
			SwpModuleReference ref = (SwpModuleReference)moduleReference;
			if(ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
				return true;
			}
		}
		return false;
	}
	
	public SynergyModule getModule() throws CoreException {
		for(Object moduleReference : fSwpModule.getModuleReferences()) {
			SwpModuleReference ref = (SwpModuleReference)moduleReference;
			if(ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
				return new SynergyModule(ref.getModule());
			}
		}
		// Only reached when no reference matches, so checking hasModule first avoids this
		// exception.
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement not satisfied: "+fSwpInterface.getInstanceId()));
	}

	public SynergyModule createModule(String moduleId) throws CoreException {
		for(Object moduleReference : fSwpModule.getModuleReferences()) {
			SwpModuleReference ref = (SwpModuleReference)moduleReference;
			// A filled slot is rejected, not replaced, so deleteModule must run first.
			if(ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {				
				throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement satisfied: "+fSwpInterface.getInstanceId()));
			}
		}
		SwpConfiguration config = (SwpConfiguration)fSwpModule.getRoot();
		for(SwpModuleFactory moduleFactory : config.getModuleFactories()) {
			if(moduleFactory.getId().equals(moduleId)) {
				// Checked before createModule runs, so a factory that cannot provide the interface
				// leaves the configuration unchanged.
				if(moduleFactory.getProvidedInterfaces().contains(fSwpInterface.getId())) {
					SwpModule module = config.createModule(moduleId,true);
					// Linking under the instance id is what lets hasModule and getModule find this
					// module afterwards.
					fSwpModule.addModuleReference(new SwpModuleReference(module, fSwpInterface.getInstanceId()));
					return new SynergyModule(module);
				}
				else {
					throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement not satisfied: "+fSwpInterface.getInstanceId()));
				}
			}
		}				
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Module not found: "+moduleId));
	}

	public SynergyModule useModule(SynergyModule module) throws CoreException {
		for(Object moduleReference : fSwpModule.getModuleReferences()) {
			SwpModuleReference ref = (SwpModuleReference)moduleReference;
			if(ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {				
				throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement satisfied: "+fSwpInterface.getInstanceId()));
			}
		}
		SwpConfiguration config = (SwpConfiguration)fSwpModule.getRoot();
		for(SwpModule swpModule : config.getModules()) {
			// The match relies on SynergyModule's equals, and the check below reads the module's
			// own provided interfaces rather than its factory's.
			if(new SynergyModule(swpModule).equals(module)) {
				if(swpModule.getProvidedInterfaces().contains(fSwpInterface.getId())) {
					fSwpModule.addModuleReference(new SwpModuleReference(swpModule, fSwpInterface.getInstanceId()));
					return module;
				}
				else {
					throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement not satisfied: "+fSwpInterface.getInstanceId()));
				}
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Module not found: "+module));		
	}


	public void deleteModule() throws CoreException {
		for(Object moduleReference : fSwpModule.getModuleReferences()) {
			SwpModuleReference ref = (SwpModuleReference)moduleReference;
			if(ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
				SwpConfiguration config = (SwpConfiguration)fSwpModule.getRoot();
				// Removal goes through the configuration with owner and reference, and the method
				// returns at once so the loop does not resume after the model has changed.
				config.removeModuleReference(fSwpModule, ref);
				return;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Requirement not satisfied: "+fSwpInterface.getInstanceId()));
	}
	
	public String[] getCreatableModuleIds() {
		SwpConfiguration config = (SwpConfiguration)fSwpModule.getRoot();
		List<String> result = new ArrayList<>();
		for(SwpModuleFactory moduleFactory : config.getModuleFactories()) {
			// Visibility is not checked, so any factory whose provided list holds the interface
			// type id is offered.
			if(moduleFactory.getProvidedInterfaces().contains(fSwpInterface.getId())) {
				result.add(moduleFactory.getId());
			}
		}
		return result.toArray(new String[result.size()]);
	}

	public SynergyModule[] getUsableModules() {
		SwpConfiguration config = (SwpConfiguration)fSwpModule.getRoot();
		List<SynergyModule> result = new ArrayList<>();
		for(SwpModule module : config.getModules()) {
			SwpModuleFactory moduleFactory = module.getFactory();
			// Modules whose factory has a common maximum of zero or less are never offered for
			// sharing, even when they provide the interface.
			if(moduleFactory.getCommonMax() > 0) {
				if(moduleFactory.getProvidedInterfaces().contains(fSwpInterface.getId())) {
					result.add(new SynergyModule(module));
				}
			}
		}
		return result.toArray(new SynergyModule[result.size()]);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only the instance id, so slots of different modules that share
		// an instance id compare equal.
		if(obj instanceof SynergyInterface && getId().equals(((SynergyInterface)obj).getId())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	
}
