/*
 * Exposes a model thread to scripts. It creates, lists and deletes the thread's objects, and it
 * manages stacks, which are modules linked to the thread by references with no interface id. The
 * root configuration builds new objects and modules from factories looked up by id, and stacks are
 * removed through that configuration as well. Common properties come from the thread factory's
 * module configuration, and isHal decides which factories are offered as new stacks.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpObject;
import com.velrator.cdt.synergy.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SynergyThread extends AbstractSynergyModuleContainer {

	private SwpThread fSwpThread;
	
	public SynergyThread(SwpThread thread) {
		super(thread);
		fSwpThread = thread;
	}

	public boolean isHal() {
		// A thread counts as the hardware layer only because its id starts with _hal.
		return fSwpThread.getId().startsWith("_hal");
	}
	
	public SynergyObject createObject(String objectId) throws CoreException {
		SwpConfiguration config = (SwpConfiguration)fSwpThread.getRoot();
		for(SwpObjectFactory objectFactory : config.getObjectFactories()) {
			// Only confirms that a factory with this id exists; the configuration then creates the
			// object inside this thread.
			if(objectFactory.getId().equals(objectId)) {
				return new SynergyObject(config.createObject(fSwpThread, objectId));
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Object not found: "+objectId));
	}
	
	public SynergyObject[] getObjects() throws CoreException {
		List<SynergyObject> result = new ArrayList<>();
		for(SwpObject object : fSwpThread.getObjects()) {
			result.add(new SynergyObject(object));
		}
		return result.toArray(new SynergyObject[result.size()]);
	}
	
	public void deleteObject(SynergyObject object) throws CoreException {
		for(SwpObject swpObject : fSwpThread.getObjects()) {
			// Matches through SynergyObject's equals and removes only the first matching object.
			if(new SynergyObject(swpObject).equals(object)) {
				fSwpThread.removeObject(swpObject);
				return;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Object not found: "+object));
	}
	
	public SynergyProperty getCommonProperty(String propertyId) throws CoreException {
		return doGetCommonProperty(fSwpThread.getFactory().getModuleConfig(), propertyId);
	}	

	public SynergyProperty[] getCommonProperties() {
		return doGetCommonProperties(fSwpThread.getFactory().getModuleConfig());
	}
	
	public SynergyModule createStack(String moduleId) throws CoreException {
		SwpConfiguration config = (SwpConfiguration)fSwpThread.getRoot();
		for(SwpModuleFactory moduleFactory : config.getModuleFactories()) {
			// Accepts any known factory id; the visibility and _hal/_rtos filters of
			// getCreatableModuleIds are not applied here.
			if(moduleFactory.getId().equals(moduleId)) {
				SwpModule module = config.createModule(moduleId,true);
				// The reference gets a null interface id because a stack is tied to the thread,
				// not to an interface slot.
				SwpModuleReference ref = new SwpModuleReference(module,null);
				fSwpThread.addModuleReference(ref );
				return new SynergyModule(module);
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Stack not found: "+moduleId));
	}
	
	public SynergyModule[] getStacks() throws CoreException {
		List<SynergyModule> result = new ArrayList<>();
		for(SwpModuleReference ref : fSwpThread.getModuleReferences()) {
			// Every reference of the thread is returned as a stack, whatever its interface id.
			result.add(new SynergyModule(ref.getModule()));
		}
		return result.toArray(new SynergyModule[result.size()]);
	}
	
	public void deleteStack(SynergyModule stack) throws CoreException {
		for(SwpModuleReference ref : fSwpThread.getModuleReferences()) {
			if(new SynergyModule(ref.getModule()).equals(stack)) {
				SwpConfiguration config = (SwpConfiguration)fSwpThread.getRoot();
				// Returns right after removal so the loop does not continue over a changed
				// reference list.
				config.removeModuleReference(fSwpThread, ref);
				return;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Stack not found: "+stack));
	}
	
	public String[] getCreatableModuleIds() {
		SwpConfiguration config = (SwpConfiguration)fSwpThread.getRoot();
		List<String> result = new ArrayList<>();
		for(SwpModuleFactory moduleFactory : config.getModuleFactories()) {
			if(moduleFactory.isVisible()) {
				// && binds tighter than ||. A _hal thread accepts factories that do not require
				// _rtos, and any other thread accepts factories that do not require _hal, so a
				// factory requiring _hal appears only for _hal threads.
				if(isHal() && !moduleFactory.doesRequireInterface("_rtos") || !isHal() && !moduleFactory.doesRequireInterface("_hal")) {
					result.add(moduleFactory.getId());
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}
	
}
