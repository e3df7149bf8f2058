package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsed from a "CODE : n" or "ADDRESS : hex" line; one instance reads one line only.
 */
public class CrcCode {
    private boolean isError;
	private long address;

	private static Pattern codeRegex = Pattern.compile("(CODE)(\\s+)(:)(\\s+)(?<SIZE>\\w+)");
	private static Pattern addressRegex = Pattern.compile("(ADDRESS)(\\s+)(:)(\\s+)(?<SIZE>\\w+)");

	public CrcCode() {}

	public CrcCode(String input) {
	    this.isError = false;
		try {
			Matcher dataCode = codeRegex.matcher(input);

			// A single line can match at most one of the two patterns; isError is set only
			// when neither matches or the value cannot be parsed.
			if (dataCode.matches()) {
			    // CODE is read as decimal but ADDRESS as hexadecimal; both go into the same
			    // address field.
			    this.address = Long.parseLong(dataCode.group("SIZE"));
			}
			Matcher dataAddress = addressRegex.matcher(input);

			if (dataAddress.matches()) {
			    this.address = Long.parseLong(dataAddress.group("SIZE"),16);
			} else if (!dataCode.matches()) {
			    this.isError = true;
			}
		} catch (NumberFormatException nfe) {
		    this.isError = true;
		}
	}

	public boolean isError() {
		return this.isError;
	}
	
	public long getAddress() {
	    return this.address;
	}
}
