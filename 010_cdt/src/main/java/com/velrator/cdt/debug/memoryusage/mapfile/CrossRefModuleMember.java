/*
 * Holds one symbol of a cross-reference section, built from a two-line text. The first line is the
 * symbol name; the second holds its hex location and an optional info entry of the form
 * word(word:text). addInfo appends further info lines.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrossRefModuleMember {
    private boolean isError;
    private int lineIndex;
    private String symbol;
    private long location;
	private ArrayList<String> info;

	private static Pattern crossRefModuleInfoRegex = Pattern
			.compile("(\\s+)(?<INFO>(\\w+\\(\\w+:.+\\)))");
	private static Pattern crossRefModuleRegex = Pattern
			.compile("(\\s+)(?<SYMBOL>.*?)(\\n)(\\s+)(?<LOCATION>\\w+)((\\s+)(?<INFO>(\\w+\\(\\w+:.+\\)))|.*?)");

	public CrossRefModuleMember() {}

	public CrossRefModuleMember(String input, int lineIndex) {
		this.lineIndex = lineIndex;
		this.isError = false;
		try {
			Matcher data = crossRefModuleRegex.matcher(input);

			if (data.matches()) {
			    this.info = new ArrayList<String>();
			    this.symbol = data.group("SYMBOL");
			    // When the second line carries no info entry, INFO is null and is added as a null
			    // element; for a second line of just "  1A0" the location becomes 0x1A0 = 416.
			    this.info.add(data.group("INFO"));
			    this.location = Long.parseLong(data.group("LOCATION"), 16);
			} else {
			    this.isError = true;
			}
		} catch (NumberFormatException nfe) {
		    this.isError = true;
		}
	}

	public void addInfo(String input) {
		Matcher data = crossRefModuleInfoRegex.matcher(input);

		// Lines that are not leading whitespace plus one info entry are ignored.
		if (data.matches()) {
		    this.info.add(data.group("INFO"));
		}
	}

	public String getSymbol() {
		return this.symbol;
	}
	
	public long getLocation() {
		return this.location;
	}
	
	public ArrayList<String> getInfo() {
		return this.info;
	}

	public boolean isError() {
	    return this.isError;
	}
	
	public int getLineIndex() {
	    return this.lineIndex;
	}
}
