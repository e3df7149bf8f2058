package com.velrator.cdt.synergy.synergycommon.simpleutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.io.FileUtils;

public class CsvRowIterator implements Iterator<List<String>>
{
	private static final char QUOTE = '"';
	private static final char FIELD_SEP = ',';
	private static final char NEWLINE = '\n';

	private final Iterator<String> fIterator;

	public CsvRowIterator(File csvFile) throws IOException
	{
		// The whole file is read into memory up front, using the platform default charset.
		fIterator = FileUtils.readLines(csvFile).iterator();
	}

	@Override
	public List<String> next()
	{
		if (!fIterator.hasNext())
		{
			throw new NoSuchElementException();
		}

		List<String> row = new ArrayList<>();
		
		// WARNING : lineBuf is a different concept from 'line'
		// lineBuf : buffer which takes all characters (separators and quotes) of one record, even if it spans multiple lines
		// line : each line of the CSV file
		StringBuilder lineBuf = new StringBuilder();
		// A leading separator lets the loop below treat every field, the first included, as "skip
		// one separator, then scan"; "a,b" becomes ",a,b".
		lineBuf.append(FIELD_SEP); // Place holder for the very first field
		lineBuf.append(nextLine());

		// The increment in the condition steps over the separator that ended the previous field; a
		// trailing separator therefore yields a final empty field.
		for (int i = 0; i++ < lineBuf.length();)
		{
			// Scan one field up to the next separator outside quotes
			boolean inQuotes = false;
			int start = i; // beginning of the CSV field
			for (; i < lineBuf.length(); i++)
			{
				char c = lineBuf.charAt(i);
				if (c == QUOTE)
				{
					// Quote characters are kept in the field text; only their parity matters for
					// splitting.
					inQuotes = !inQuotes; // Quotes modify the delimiting state for separators : 
				}
				if (c == FIELD_SEP && !inQuotes) // outside quotes, a separator indicates a new field
				{
					break;
				}
			}

			// Fields are returned raw: surrounding and doubled quotes are not stripped.
			row.add(lineBuf.substring(start, i));
		}

		return row;
	}

	@Override
	public boolean hasNext()
	{
		return fIterator.hasNext();
	}
	
	/**
	 * search for each line, to see if it is a line with a CSV delimiter, or
	 * potentially multi-line description looping till the closing quote is found
	 */
	@SuppressWarnings("null")
	private String nextLine()
	{
		boolean inQuotes = false;
		StringBuilder sb = new StringBuilder();

		while (fIterator.hasNext())
		{
			String rawLine = fIterator.next();

			// Quote parity is carried across lines, so a record continues while an odd number of
			// quotes is open.
			for (int n = 0; n < rawLine.length();)
			{
				if (rawLine.charAt(n++) == QUOTE)
				{
					inQuotes = !inQuotes;
				}
			}
			
			sb.append(rawLine);

			if (inQuotes)
			{
				// The line break inside a quoted field is restored as a single newline character.
				sb.append(NEWLINE);
			} else
			{
				break; // Everything was on one line
			}
		}
		// If the file ends with a quote still open, the partial record is returned as it stands.
		return sb.toString();
	}
}
