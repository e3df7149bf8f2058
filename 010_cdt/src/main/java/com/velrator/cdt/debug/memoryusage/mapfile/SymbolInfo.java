/*
 * Parses one symbol entry, two lines joined by a newline: an indented name, then hex address and
 * size, an attribute field and optional counts and option columns. A strict pattern is tried
 * first, then a looser one that takes the rest of the second line as info and leaves counts and
 * opt null.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SymbolInfo
{
	/*
	 * Suppose that the symbol and module information contain space character(s).
	 */
	private static Pattern symbolInfoRegex = Pattern.compile(
			"(\\s+)(?<SYMBOL>.*?)(\\n)(\\s+)(?<ADDR>\\w+)(\\s+)(?<SIZE>\\w+)(\\s+)(?<INFO>(data|func|entry|none).*?(,)(g|l|w))((\\s+)(?<COUNTS>\\w+)(\\s+)(?<OPT>(ch|cr|mv))|(\\s+)(?<OPT2>(ch|cr|mv))|(\\s+)(?<COUNTS2>\\w+)|.*?)");
	private static Pattern symbolStructInfoRegex = Pattern
			.compile("(\\s+)(?<SYMBOL>.*?)(\\n)(\\s+)(?<ADDR>\\w+)(\\s+)(?<SIZE>\\w+)(\\s*?)(?<INFO>.*)");
	private String symbol;
	private long addr;
	private long size;
	private String info;
	private String counts;
	private String opt;
	private boolean isError;
	private int lineIndex;
	private static final String ADDRRESS_GROUP = "ADDR";
	private static final String SIZE_GROUP = "SIZE";
	private static final String SYMBOL_GROUP = "SYMBOL";
	private static final String INFO_GROUP = "INFO";
	private static final String COUNTS_GROUP = "COUNTS";
	private static final String OPT_GROUP = "OPT";

	/*
	 * Generate a constructor representing an empty SymbolInfo
	 */
	public SymbolInfo()
	{
	}

	/*
	 * Generate a constructor representing an SymbolInfo parsed from text
	 */
	public SymbolInfo(String input, int lineIndex)
	{
		this.lineIndex = lineIndex;

		this.isError = false;
		try
		{
			Matcher data = symbolInfoRegex.matcher(input);
			if (data.matches())
			{
				this.addr = Long.parseLong(data.group(ADDRRESS_GROUP), 16);
				this.size = Long.parseLong(data.group(SIZE_GROUP), 16);
				this.symbol = data.group(SYMBOL_GROUP);
				this.info = data.group(INFO_GROUP);
				// COUNTS2 and OPT2 come from the single-column alternatives; both stay null when
				// the catch-all branch matched.
				this.counts = data.group(COUNTS_GROUP) != null ? data.group(COUNTS_GROUP) : data.group(COUNTS_GROUP + "2");
				this.opt = data.group(OPT_GROUP) != null ? data.group(OPT_GROUP) : data.group(OPT_GROUP + "2");
			}
			else
			{
				Matcher dataStruct = symbolStructInfoRegex.matcher(input);
				if (dataStruct.matches())
				{
					this.addr = Long.parseLong(dataStruct.group(ADDRRESS_GROUP), 16);
					this.size = Long.parseLong(dataStruct.group(SIZE_GROUP), 16);
					this.symbol = dataStruct.group(SYMBOL_GROUP);
					this.info = dataStruct.group(INFO_GROUP);
				}
				else
				{
					this.isError = true;
				}
			}
		}
		catch (NumberFormatException nfe)
		{
			this.isError = true;
		}
	}

	public String getSymbol()
	{
		return this.symbol;
	}

	public long getAddr()
	{
		return this.addr;
	}

	public long getSize()
	{
		return this.size;
	}

	public String getInfo()
	{
		return this.info;
	}

	public String getCounts()
	{
		return this.counts;
	}

	public String getOpt()
	{
		return this.opt;
	}

	public boolean isError()
	{
		return this.isError;
	}

	public int getLineIndex()
	{
		return this.lineIndex;
	}
}
