/*
 * Leaf optionCategory element for a tool, with id equal to the tool id plus ".optionCategory" and
 * a display name read from the message bundle; the tool's option element refers to this id.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomOptionCategoryElement extends AbstractManagedConfigElement
{
	public CustomOptionCategoryElement(String parentId)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("id", parentId + ".optionCategory");
		attributes.put("name", Messages.CustomOptionCategoryElement_OptionsOptionCategoryName);
		setAttributes(attributes);
	}
	
	@Override
	public String getName()
	{
		return "optionCategory"; //$NON-NLS-1$
	}
}
