package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One deleted symbol, parsed from a two-line entry: name, then indented hex size and data/func
 * info.
 */
public class SymbolDeletionMember
{
	/*
	 * Suppose that the symbol information contains space character.
	 */
	private static Pattern symbolDeletionRegex = Pattern
			.compile("(?<SYMBOL>.*?)(\\n)(\\s+)(?<SIZE>\\w+)(\\s+)(?<INFO>(data|func).*?(,)(g|l|w))");
	private String symbol;
	private long size;
	private String info;
	private boolean isError;

	/*
	 * Generate a constructor representing an empty SymbolDeletionMember
	 */
	public SymbolDeletionMember()
	{
	}

	/*
	 * Generate a constructor representing an SymbolDeletionMember parsed from text
	 */
	public SymbolDeletionMember(String input)
	{
		this.isError = false;
		try
		{
			Matcher data = symbolDeletionRegex.matcher(input);
			if (data.matches())
			{
				this.symbol = data.group("SYMBOL");
				this.info = data.group("INFO");
				// The size is hexadecimal; a match with a non-hex value such as "zz" sets isError
				// instead of throwing.
				this.size = Long.parseLong(data.group("SIZE"), 16);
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
	 * Get methods
	 */
	public String getSymbol()
	{
		return this.symbol;
	}

	public long getSize()
	{
		return this.size;
	}

	public String getInfo()
	{
		return this.info;
	}

	/*
	 * Get a logical method
	 */
	public boolean isError()
	{
		return this.isError;
	}
}
