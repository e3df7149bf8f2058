/*
 * Leaf string-valued option element for a tool, named from the message bundle.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomOptionElement extends AbstractManagedConfigElement
{
	public CustomOptionElement(String parentId)
	{
		Map<String, String> attri = new HashMap<String, String>();
		attri.put("id", parentId + ".option");
		attri.put("name", Messages.CustomOptionElement_FlagsOptionName);
		attri.put("valueType", "string");
		// Equals the id CustomOptionCategoryElement builds for the same parentId, which places
		// this option in that category.
		attri.put("category", parentId + ".optionCategory");
		setAttributes(attri);
	}

	@Override
	public String getName()
	{
		return "option"; //$NON-NLS-1$
	}
}
