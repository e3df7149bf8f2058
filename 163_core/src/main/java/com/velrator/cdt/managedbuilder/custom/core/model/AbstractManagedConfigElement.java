/*
 * Base for in-memory build configuration elements: attributes live in a string map that each
 * subclass fills in its constructor, and elements report no children unless a subclass overrides
 * the lookups.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;

public abstract class AbstractManagedConfigElement implements IManagedConfigElement
{
	private Map<String, String> attributes = new HashMap<String, String>();

	protected void setAttributes(Map<String, String> attri)
	{
		// Keeps the given map object itself, so later setAttribute calls write into it.
		attributes = attri;
	}

	@Override
	public IManagedConfigElement[] getChildren()
	{
		return new IManagedConfigElement[0];
	}

	@Override
	public IManagedConfigElement[] getChildren(String s)
	{
		return new IManagedConfigElement[0];
	}

	@Override
	public String getAttribute(String name)
	{
		return attributes.get(name);
	}

	public String setAttribute(String name, String value)
	{
		return attributes.put(name, value);
	}
}
