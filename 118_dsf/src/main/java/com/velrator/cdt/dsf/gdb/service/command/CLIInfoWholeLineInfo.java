package com.velrator.cdt.dsf.gdb.service.command;

import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Parses the console output describing where the code of a source line is located.
 *  1. Lines with code and lines without code are recognised.
 *  2. Address Pairs are returned when successful parsing is done.
 */
public class CLIInfoWholeLineInfo extends MIInfo {
	
	/**
	 * Group 1 captures the quoted source path, group 2 the start address and group 3 the last hex
	 * number before the closing period, taken as the end address. MULTILINE lets one buffer hold
	 * several such sentences.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("\"([^\"]*)\"\\sstarts\\sat\\saddress\\s0x([0-9|a-f|A-F]*)\\s.*0x([0-9|a-f|A-F]*).*\\.", Pattern.MULTILINE);
	/**
	 * Fallback for lines with no code of their own: only a path and a single address are captured.
	 */
	private static final Pattern NOCODE_PATTERN = Pattern.compile("\"([^\"]*)\"\\sis\\sat\\saddress\\s0x([0-9|a-f|A-F]*)", Pattern.MULTILINE);

	
	/*
	 * List of Address Pair containing starting address of the code block and
	 * corresponding end address
	 */
	private List<Map.Entry<BigInteger, BigInteger>> addressPairs;

	// path of the source file.
	private String sourcePath;
	// start address of the code
	private String startAddress;
	// end address of the code
	private String endAddress;
	
	/* A flag which indicates that no code exists for the
	 * selected line.
	 */
	private boolean noCode;
	/* A flag which indicates that no source information exists
	 * for the selected line.
	 */
	private boolean noSource;
	/**
	 * Parsing runs during construction, so every getter reflects the output passed here.
	 */
	public CLIInfoWholeLineInfo(MIOutput record) {
		super(record);
		parse();
	}

	// sourcePath getter
	public String getSourcePath() {
		return sourcePath;
	}
	//startAddress getter
	public String getStartAddress() {
		return startAddress;
	}
	//endAddress getter
	public String getEndAddress() {
		return endAddress;
	}


	// noCode getter
	public boolean isNoCode() {
		return noCode;
	}
	//noSource getter
	public boolean isNoSource() {
		return noSource;
	}
	
	// parse corresponding output command and put data in corresponding variables and list
	protected void parse() {
		// Unless the command completed, nothing is parsed; the getters then return null and both
		// flags stay false.
		if (isDone()) {
			MIOutput out = getMIOutput();
			MIOOBRecord[] oobs = out.getMIOOBRecords();
			// Console records are concatenated without separators so the patterns can match across
			// record boundaries.
			StringBuilder returnBuilder = new StringBuilder(150);
			for(MIOOBRecord oob : oobs)
            {
            	if (oob instanceof MIConsoleStreamOutput)
            	{
            		MIStreamRecord stream = (MIStreamRecord)oob;
            			String text = stream.getString();
            			text.trim();
                     if (text.length() > 0)
                     {
                    	 returnBuilder.append(text);
                     }
            	}
            }
			if (returnBuilder.length() > 0)
			{
				// Each find() moves forward past the previous match, so every code range in the
				// output is visited once and in output order.
				Matcher codeMatcher = CODE_PATTERN.matcher(returnBuilder.toString());
				// Create an empty List which would be filled with address pairs 
				ArrayList<Map.Entry<BigInteger, BigInteger>> addressPairList = new ArrayList<>();
				// find the first code range of the selected line.
				if (codeMatcher.find()) 
				{
					/* code for the selected line is present */
					noCode = false;
					/* source information is present for the selected line */
					noSource = false;
					// Path and address strings come only from the first match; later matches add
					// pairs but never overwrite these fields.
					sourcePath = codeMatcher.group(1);
					startAddress = codeMatcher.group(2);
					// populate endAddress with address extracted from the pattern.
					endAddress = codeMatcher.group(3);
					BigInteger start, end;
					// Converts string value of address to BigInteger
					start = new BigInteger(startAddress, 16);
					// Hex digits are parsed in radix 16, so "0x1000" and "0x1020" give start 4096
					// and end 4128.
					end = new BigInteger(endAddress, 16);
					// Create an immutable address pair
					addressPairList.add(new AbstractMap.SimpleImmutableEntry<BigInteger, BigInteger>(
							start, end));
					// loop till there is no match.
					while (codeMatcher.find()) {
						// Additional ranges are appended after the first, keeping the list in the
						// order the output lists them.
						String additionalStartAddress = codeMatcher.group(2);
						String additionalEndAddress = codeMatcher.group(3);
						start = new BigInteger(additionalStartAddress, 16);
						end = new BigInteger(additionalEndAddress, 16);
						addressPairList.add(new AbstractMap.SimpleImmutableEntry<BigInteger, BigInteger>(
								start, end));
					}
				}
				// Check if the selected line has no code at the specified address.
				else
				{
					// This is reached only when no code sentence matched anywhere in the buffer.
					Matcher noCodeMatcher = NOCODE_PATTERN.matcher(returnBuilder.toString());
					if (noCodeMatcher.find())
					{
						noCode = true;
						noSource = false;
						sourcePath  = noCodeMatcher.group(1);
						startAddress = noCodeMatcher.group(2);
						// As start and end address are the same create a SimpleImmutableEntry pair
						BigInteger start, end;
						// Converts hex address to BigInteger
						start = new BigInteger(startAddress, 16);
						// Start and end are built from the same string, so the single pair spans
						// zero bytes, for example (0x400, 0x400).
						end = new BigInteger(startAddress, 16);
						// Create an immutable address pair 
						addressPairList.add(
								new AbstractMap.SimpleImmutableEntry<BigInteger, BigInteger>(start, end));
					}
					/* No source is present for the selected line */
					else
					{
						// No pattern matched: the list stays empty, endAddress stays null, and
						// both flags are set.
						noCode = true;
						noSource = true;
					}
				}
				// Assigned only for non-empty output, so an empty buffer leaves the getter
				// returning null.
				addressPairs = addressPairList;
			}
		}
	}

	/**
	 * May return null when the command did not complete or produced no console text.
	 */
	public List<Map.Entry<BigInteger, BigInteger>> getAddessPairs() {
		return addressPairs;
	}
}
