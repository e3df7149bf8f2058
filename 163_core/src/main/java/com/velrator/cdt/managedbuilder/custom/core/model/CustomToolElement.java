/*
 * Tool element whose own map holds id, name, command and command line pattern. It owns four child
 * elements, all built from the same id: an input type with sources, an output type with outputs,
 * an option category, and a flags option. The child lookups hand these out by element name, so
 * callers reach sources and outputs through them.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;

public class CustomToolElement extends AbstractManagedConfigElement
{
	private CustomInputTypeElement input;
	private CustomOutputTypeElement output;
	private CustomOptionCategoryElement options;
	private CustomOptionElement flags;
	
	public CustomToolElement(String id, String name, String command, String commandLinePattern, String sources, String outputs)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("id", id); //$NON-NLS-1$
		attributes.put("name", name); //$NON-NLS-1$
		attributes.put("command", command); //$NON-NLS-1$
		attributes.put("commandLinePattern", commandLinePattern); //$NON-NLS-1$
		setAttributes(attributes);
		
		input = new CustomInputTypeElement(id, sources);
		output = new CustomOutputTypeElement(id, outputs);
		options = new CustomOptionCategoryElement(id);
		flags = new CustomOptionElement(id);
	}
	
	@Override
	public String getName()
	{
		return "tool"; //$NON-NLS-1$
	}
	
	@Override
	public IManagedConfigElement[] getChildren()
	{
		return new IManagedConfigElement[]{input, output, options, flags};
	}
	
	/**
	 * Each known name yields a one-element array holding the same child object on every call; an
	 * unknown or null name yields an empty array.
	 */
	@Override
	public IManagedConfigElement[] getChildren(String s)
	{
		if ("inputType".equals(s)) //$NON-NLS-1$
		{
			return new IManagedConfigElement[]{input};
		}
		else if ("outputType".equals(s)) //$NON-NLS-1$
		{
			return new IManagedConfigElement[]{output};
		}
		else if ("option".equals(s)) //$NON-NLS-1$
		{
			return new IManagedConfigElement[]{flags};
		}
		else if ("optionCategory".equals(s)) //$NON-NLS-1$
		{
			return new IManagedConfigElement[]{options};
		}
		else
		{
			return new IManagedConfigElement[0];
		}
	}
}
