/*
 * Leaf outputType element holding a tool's outputs string and a build variable name derived from
 * the tool id.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomOutputTypeElement extends AbstractManagedConfigElement
{
	public CustomOutputTypeElement(String parentId, String outputs)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("id", parentId + ".outputType"); //$NON-NLS-1$ //$NON-NLS-2$
		// Takes the text after the last dot of the id; an id ending "tool.3105_1" gives
		// TOOL_3105_1_OUTPUTS. An id without a dot uses the whole id, since lastIndexOf gives -1.
		attributes.put("buildVariable", ("tool_" + parentId.substring(parentId.lastIndexOf(".") + 1) + "_outputs").toUpperCase(Locale.ENGLISH)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		attributes.put("outputs", outputs); //$NON-NLS-1$
		setAttributes(attributes);
	}
	
	@Override
	public String getName()
	{
		return "outputType"; //$NON-NLS-1$
	}
}
