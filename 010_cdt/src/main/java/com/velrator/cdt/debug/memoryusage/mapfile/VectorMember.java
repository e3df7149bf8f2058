/*
 * Parses one text line into a leading number token and an optional symbol token with a single
 * regular expression. It records the line index and sets isError, rather than throwing, when the
 * line does not match.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VectorMember {
	private static Pattern vectorRegex = Pattern
			.compile("((\\s*)(?<NO>\\w+)|(?<NO2>\\d+))(\\s+)((?<SYMBOL>\\S+)|.*?)");

	private String no;
	private String symbol;
	private boolean isError;
	private int lineIndex;

	public VectorMember() {
	}

	public VectorMember(String input, int lineIndex) {
		this.lineIndex = lineIndex;
		this.isError = false;
		try {
			Matcher data = vectorRegex.matcher(input);
			if (data.matches()) {
				// The whole line must match. For example, "12 _start" gives NO "12" and SYMBOL
				// "_start". "12 a b" still matches, but the lazy branch takes "a b", so SYMBOL is
				// null.
				this.no = data.group("NO");
				this.symbol = data.group("SYMBOL");
			} else {
				this.isError = true;
			}
		} catch (NumberFormatException nfe) {
			this.isError = true;
		}
	}

	public String getNo() {
		return no;
	}

	public String getSymbol() {
		return symbol;
	}

	public boolean isError() {
		return isError;
	}

	public int getLineIndex() {
		return lineIndex;
	}
}
