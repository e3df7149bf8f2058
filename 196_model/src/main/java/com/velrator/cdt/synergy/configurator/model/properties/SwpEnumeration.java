/*
 * Holds a named list of SwpPropertyOption choices together with a default value. createOption
 * appends in call order and allows duplicates. getOptions returns the live list, and the default
 * is not checked against the options.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import java.util.ArrayList;
import java.util.List;

public class SwpEnumeration
{
	private String fId;
	private String fDefaultValue;
	private List<SwpPropertyOption> fOptions;

	public SwpEnumeration(String id, String defaultValue)
	{
		fId = id;
		fDefaultValue = defaultValue;
		fOptions = new ArrayList<>();
	}

	public String getId()
	{
		return fId;
	}

	public String getDefaultValue()
	{
		return fDefaultValue;
	}

	public void createOption(String id, String value, String exportValue)
	{
		fOptions.add(new SwpPropertyOption(id, value, exportValue));
	}

	public List<SwpPropertyOption> getOptions()
	{
		return fOptions;
	}
}
