package com.velrator.cdt.synergy.synergycommon.simpleutils;

import java.io.File;

/**
 *  Represent string associated with File in a generic way
 */
public class StringFilePair
{
	private String string;
	private File file;
	
	public StringFilePair(String string, File file)
	{
		this.string = string;
		this.file = file;
	}
	
	public String getString()
	{
		return string;
	}
	
	public File getFile()
	{
		return file;
	}
}
