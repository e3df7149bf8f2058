package com.velrator.cdt.synergy.synergycommon.simpleutils;

import org.eclipse.core.runtime.IPath;

/**
 *  Represent string associated with IPath in a generic way
 */
public class StringIPathPair
{
	private String string;
	private IPath path;
	
	public StringIPathPair(String string, IPath path)
	{
		// Stored as given; null values are not rejected.
		this.string = string;
		this.path = path;
	}
	
	public String getString()
	{
		return string;
	}
	
	public IPath getPath()
	{
		return path;
	}
}
