/*
 * Parses the three-line total size block whose lines must be, in order, the RAMDATA, ROMDATA and
 * PROGRAM section sizes, each as "LABEL: <hex> Byte(s)". The first mismatch sets isError and
 * stops, so sizes parsed earlier keep their values and later ones stay 0.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TotalSectionInfo
{
	private static Pattern ramRegex = Pattern.compile("(RAMDATA SECTION:)(\\s+)(?<SIZE>\\w+)(\\s+)(Byte\\(s\\))");
	private static Pattern romRegex = Pattern.compile("(ROMDATA SECTION:)(\\s+)(?<SIZE>\\w+)(\\s+)(Byte\\(s\\))");
	private static Pattern programRegex = Pattern.compile("(PROGRAM SECTION:)(\\s+)(?<SIZE>\\w+)(\\s+)(Byte\\(s\\))");
	private long ramData;
	private long romData;
	private long program;
	private boolean isError;

	/*
	 * Generate a constructor representing an TotalSectionInfo
	 */
	public TotalSectionInfo()
	{
	}

	/*
	 * Generate a constructor representing an TotalSectionInfo parsed from text
	 */
	public TotalSectionInfo(String input)
	{
		this.isError = false;
		try
		{
			// split drops trailing empty strings, so a final newline still yields three lines; a
			// leftover "\r" makes that line fail because matches() needs the whole line.
			String[] inputs = input.split("\n");
			if (inputs.length != 3)
			{
				this.isError = true;
				return;
			}

			Matcher dataRam = ramRegex.matcher(inputs[0]);
			if (!dataRam.matches())
			{
				this.isError = true;
				return;
			}
			// Sizes are hex: "00000100" gives 256.
			this.ramData = Long.parseLong(dataRam.group("SIZE"), 16);

			Matcher dataRom = romRegex.matcher(inputs[1]);
			if (!dataRom.matches())
			{
				this.isError = true;
				return;
			}
			this.romData = Long.parseLong(dataRom.group("SIZE"), 16);

			Matcher dataProgram = programRegex.matcher(inputs[2]);
			if (dataProgram.matches())
			{
				this.program = Long.parseLong(dataProgram.group("SIZE"), 16);
			}
			else
			{
				this.isError = true;
			}
		}
		catch (NumberFormatException nfe)
		{
			// Reached when a size fits \w+ but is not hex or exceeds a long.
			this.isError = true;
		}
	}

	/*
	 * Get methods
	 */
	public long getRamData()
	{
		return this.ramData;
	}

	public long getRomData()
	{
		return this.romData;
	}

	public long getProgram()
	{
		return this.program;
	}

	/*
	 * Get a logical method
	 */
	public boolean isError()
	{
		return this.isError;
	}
}
