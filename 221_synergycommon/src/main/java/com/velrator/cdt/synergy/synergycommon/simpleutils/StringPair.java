/*
 * Pairs a key string with a value string, either of which may be null, and compares pairs by both
 * parts.
 */
package com.velrator.cdt.synergy.synergycommon.simpleutils;

import java.util.Objects;

/**
 * Represent string associated with another string (key and value) in a generic way
 */
public class StringPair
{
	private String key;
	private String value;
	
	public StringPair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// An instanceof test lets a subclass instance equal a plain StringPair with the same
		// parts.
		if (!(obj instanceof StringPair))
		{
			return false;
		}
		StringPair other = (StringPair) obj;
		return Objects.equals(key, other.key) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(key, value);
	}
}
