package com.velrator.cdt.synergy.synergycommon.simpleutils;

import java.net.URI;

/**
 * Represent string associated with a URI in a generic way
 */
public class StringURIPair
{
	private String string = null;
	private URI uri = null;
	
	public StringURIPair()
	{
	}
	
	public StringURIPair(String string, URI value)
	{
		this.string = string;
		this.uri = value;
	}

	public String getString()
	{
		return string;
	}

	public URI getValue()
	{
		return uri;
	}
	
	/**
	 * Allows to reuse same object
	 * @param string
	 * @param value
	 */
	public void setPair(String string, URI value)
	{
		// Replaces both values, so one instance can be reused for successive results.
		this.string = string;
		this.uri = value;
	}
}
