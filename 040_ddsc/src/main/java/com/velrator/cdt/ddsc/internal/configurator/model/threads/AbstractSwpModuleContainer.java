/*
 * An instance that also holds an ordered list of references to modules. It can look these
 * references up by module factory or by module, and it can walk them to collect the references of
 * nested modules as well. Thread lookup is delegated to the root container.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSwpModuleContainer extends AbstractSwpInstance
{
	private List<SwpModuleReference>	fSwpModuleReferences = new ArrayList<SwpModuleReference>();

	public AbstractSwpModuleContainer(AbstractSwpFactory factory, AbstractSwpContainer parent)
	{
		super(factory, parent);
	}
	
	public AbstractSwpModuleContainer(String id, AbstractSwpFactory factory, AbstractSwpContainer parent)
	{
		super(id, factory, parent);
	}

	public void addModuleReference(SwpModuleReference module)
	{
		fSwpModuleReferences.add(module);
	}
	
	public void removeModuleReference(SwpModuleReference module)
	{
		fSwpModuleReferences.remove(module);
	}
	
	public List<SwpModuleReference> getModuleReferences()
	{
		return fSwpModuleReferences;
	}
	
	/**
	 * Matches by equals on the referenced module's factory; the result is a new list, empty when
	 * nothing matches.
	 */
	public List<SwpModuleReference> findModuleReferences(SwpModuleFactory factory)
	{
		List<SwpModuleReference> moduleReferences = new ArrayList<SwpModuleReference>();
		
		for (SwpModuleReference moduleReference : fSwpModuleReferences)
		{
			if (moduleReference.getModule().getFactory().equals(factory))
				moduleReferences.add(moduleReference);
		}
		
		return moduleReferences;
	}
	
	public List<SwpModuleReference> findModuleReferences(SwpModule module)
	{
		List<SwpModuleReference> moduleReferences = new ArrayList<SwpModuleReference>();
		
		for (SwpModuleReference moduleReference : fSwpModuleReferences)
		{
			if (moduleReference.getModule().equals(module))
				moduleReferences.add(moduleReference);
		}
		
		return moduleReferences;
	}
	
	public List<SwpModuleReference> findAllModuleReferences()
	{
		List<SwpModuleReference> allReferences = new ArrayList<SwpModuleReference>();
		
		// The walk is depth-first: a module's own nested references come before the reference to
		// that module. With this container referring to A and A referring to B, the result is [B,
		// A].
		for (SwpModuleReference moduleReference : fSwpModuleReferences)
		{
			allReferences.addAll(moduleReference.getModule().findAllModuleReferences());
			allReferences.add(moduleReference);
		}
		
		return allReferences;
	}

	/**
	 * The thread the referenced module runs in, as the configuration at the root maps it; null
	 * when this container is not part of a configuration.
	 */
	public AbstractSwpModuleContainer getThread(SwpModuleReference moduleRef)
	{
		AbstractSwpContainer root = getRoot();
		// The root != this test stops the root from calling this method on itself; called on the
		// root, this version returns null.
		if (root != this && root instanceof AbstractSwpModuleContainer)
			return ((AbstractSwpModuleContainer) root).getThread(moduleRef);
		return null;
	}

	public void copyModules(AbstractSwpModuleContainer container)
	{
		// Takes the other container's list itself, not a copy, so later additions or removals
		// through either container show in both.
		fSwpModuleReferences = container.getModuleReferences();
	}
}
