package com.velrator.cdt.synergy.synergycommon.simpleutils;

/**
 * Represent string associated with generic object in a generic way
 */
public class StringObjectPair
{
	private String string;
	private Object object = null;
	
	public StringObjectPair(String string, Object value)
	{
		// Stored as given; the value may be null.
		this.string = string;
		this.object = value;
	}
	
	public String getString()
	{
		return string;
	}
	
	public Object getValue()
	{
		return object;
	}
}
