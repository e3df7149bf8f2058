/*
 * Adds to the property container an insertion-ordered set of the interface ids it provides.
 * Duplicate ids are dropped, and getProvidedInterfaces returns the live set, so changes made
 * through it affect this container.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Container which can provide SWP interfaces
 */
public abstract class AbstractSwpInterfaceProvider extends AbstractSwpContainer
{
	private Set<String> fProvidedInterfaces = new LinkedHashSet<>();

	public AbstractSwpInterfaceProvider(String id, AbstractSwpContainer parent)
	{
		super(id, parent);
	}

	public void addProvidedInterface(String id)
	{
		fProvidedInterfaces.add(id);
	}

	public Set<String> getProvidedInterfaces()
	{
		return fProvidedInterfaces;
	}

	public void resetAllProperties()
	{

	}
}
