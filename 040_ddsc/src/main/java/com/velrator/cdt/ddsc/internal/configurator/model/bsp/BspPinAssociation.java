/*
 * Links a component name pattern to a template and a channel; the component text is compiled as a
 * regular expression once, at construction.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import java.util.regex.Pattern;

public class BspPinAssociation {
	private Pattern fComponentPattern;
	private String fTemplate;
	private String fChannel;

	public BspPinAssociation(String component, String template, String channel)
	{
		fComponentPattern = Pattern.compile(component);
		fTemplate			 = template;
		fChannel			 = channel;
	}

	public Pattern getComponentPattern() {
		return fComponentPattern;
	}

	public String getTemplate() {
		return fTemplate;
	}

	public String getChannel() {
		return fChannel;
	}
}
