/*
 * Leaf inputType element for a tool: its id is the tool id plus ".inputType", and its sources
 * attribute holds the given sources string as passed.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomInputTypeElement extends AbstractManagedConfigElement
{
	public CustomInputTypeElement(String parentId, String sources)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("id", parentId + ".inputType");
		attributes.put("sources", sources);
		setAttributes(attributes);
	}
	
	@Override
	public String getName()
	{
		return "inputType"; //$NON-NLS-1$
	}
}
