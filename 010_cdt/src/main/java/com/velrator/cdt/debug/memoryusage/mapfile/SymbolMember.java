/*
 * Parses a "FILE=" header, optionally joined by a newline to a line of hex start, end and size,
 * and collects that file's SymbolInfo entries through addSymbol. Parse failures, including non-hex
 * numbers, set isError instead of throwing.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SymbolMember
{
	/**
	 * The catch-all .*? branch lets a lone "FILE=a.obj" line match, leaving START, END and SIZE
	 * unmatched.
	 */
	private static Pattern symbolFileRegex = Pattern.compile("(FILE=)(?<FILE>.+)((\\n)(\\s+)(?<START>\\w+)(\\s+)(?<END>\\w+)(\\s+)(?<SIZE>\\w+)|.*?)");
	private String file;
	private long start;
	private long end;
	private long size;
	private ArrayList<SymbolInfo> symbolList;
	private boolean isError;

	/*
	 * Generate a constructor representing an empty SymbolMember
	 */
	public SymbolMember()
	{
	}

	/*
	 * Generate a constructor representing an SymbolMember parsed from text
	 */
	public SymbolMember(String input)
	{
		this.isError = false;
		try
		{
			Matcher data = symbolFileRegex.matcher(input);
			if (data.matches())
			{
				this.symbolList = new ArrayList<SymbolInfo>();
				// Each number is parsed only when its group matched, so a header without the
				// second line keeps start, end and size at 0.
				if (data.group("START") != null)
				{
					this.start = Long.parseLong(data.group("START"), 16);
				}
				if (data.group("END") != null)
				{
					this.end = Long.parseLong(data.group("END"), 16);
				}
				if (data.group("SIZE") != null)
				{
					this.size = Long.parseLong(data.group("SIZE"), 16);
				}
				this.file = data.group("FILE");
			}
			else
			{
				this.isError = true;
			}
		}
		catch (NumberFormatException nfe)
		{
			this.isError = true;
		}
	}

	/*
	 * Method to add SymbolInfo to the list: symbolList
	 */
	public void addSymbol(String input, int lineIndex)
	{
		SymbolInfo si = new SymbolInfo(input, lineIndex);
		// Entries that fail to parse are dropped without marking this member as an error.
		if (!si.isError())
		{
			this.symbolList.add(si);
		}
	}

	/*
	 * Get methods
	 */
	public String getFile()
	{
		return this.file;
	}

	public long getStart()
	{
		return this.start;
	}

	public long getEnd()
	{
		return this.end;
	}

	public long getSize()
	{
		return this.size;
	}

	public ArrayList<SymbolInfo> getSymbolList()
	{
		return this.symbolList;
	}

	/*
	 * Get a logical method
	 */
	public boolean isError()
	{
		return this.isError;
	}
}
