package com.velrator.cdt.synergy.synergycommon.simpleutils;

/**
 * Represent string associated with an exception in a generic way
 */
public class StringExceptionPair
{
	private String string = null;
	private Exception exception = null;
	
	public StringExceptionPair()
	{
	}
	
	public StringExceptionPair(String string, Exception value)
	{
		this.string = string;
		this.exception = value;
	}

	public String getString()
	{
		return string;
	}

	public Exception getValue()
	{
		return exception;
	}
	
	/**
	 * Allows to reuse same object
	 * @param string
	 * @param e
	 */
	public void setPair(String string, Exception e)
	{
		this.string = string;
		this.exception = e;
	}
	
	/**
	 * returns true if pair contain some data, false otherwise
	 */
	public boolean hasContent()
	{
		// An empty pair, as made by the no-argument constructor or setPair(null, null), has no
		// content.
		if (this.string != null || exception != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
