/*
 * Describes one module of a library listing: its name, plus a section and a symbol when present,
 * with the source line index. The parsing constructor tries four patterns in order, from the
 * fullest block down to the module line alone, and uses the first that matches. Fields that are
 * not found keep their empty-string defaults. Null, empty or non-matching input sets isError.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleEntry {

	@JsonProperty("Module")
	private String module = MapConstants.EMPTY_STRING;

	@JsonProperty("Section")
	private String section = MapConstants.EMPTY_STRING;

	@JsonProperty("Symbol")
	private String symbol = MapConstants.EMPTY_STRING;

	private boolean isError;
	private int lineIndex;

	/**
	 * Full form: module line, a last-update line, a section line indented by at least two
	 * whitespace characters and a symbol line indented by at least four. The last-update text is
	 * captured but never stored.
	 */
	private static final Pattern MODULE_ENTRIES_REGEX = Pattern
			.compile("(?<MODULE>.+?)(\n)(\\s*)(?<LASTUPDATE>.+)(\n)(\\s{2})(?<SECTION>.+)(\n)(\\s{4})(?<SYMBOL>.+)");

	/**
	 * Three-line form with a symbol and no section. It is tried before the section-only form, so a
	 * third line indented by four or more spaces is read as a symbol, not a section.
	 */
	private static final Pattern MODULE_ENTRIES_REGEX_SUB1 = Pattern
			.compile("(?<MODULE>.+?)(\n)(\\s*)(?<LASTUPDATE>.+)(\n)(\\s{4})(?<SYMBOL>.+)");

	private static final Pattern MODULE_ENTRIES_REGEX_SUB2 = Pattern
			.compile("(?<MODULE>.+?)(\n)(\\s*)(?<LASTUPDATE>.+)(\n)(\\s{2})(?<SECTION>.+)");

	/**
	 * Two-line form: module and last-update lines only, leaving section and symbol empty.
	 */
	private static final Pattern MODULE_ENTRIES_REGEX_SUB3 = Pattern
			.compile("(?<MODULE>.+?)(\n)(\\s*)(?<LASTUPDATE>.+)");

	/**
	 * Group names shared by the patterns, used to read captures after a match.
	 */
	private static final String MODULE_CHAR = "MODULE";
	private static final String SECTION_CHAR = "SECTION";
	private static final String SYMBOL_CHAR = "SYMBOL";

	/**
	 * Leaves module, section and symbol as empty strings, lineIndex 0 and isError false.
	 */
	public ModuleEntry() {
	}

	public ModuleEntry(String module, String section, String symbol) {
		this.module = module;
		this.section = section;
		this.symbol = symbol;
	}

	/**
	 * Stores the values as given, without the regex checks of the parsing constructor.
	 */
	public ModuleEntry(String module, String section, String symbol,
			int lineIndex) {
		this.module = module;
		this.section = section;
		this.symbol = symbol;
		this.lineIndex = lineIndex;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public ModuleEntry(String line, int lineIndex) {
		this.lineIndex = lineIndex;
		this.isError = false;
		if (line == null || line.isEmpty()) {
			this.isError = true;
			return;
		}
		// All four matchers are created up front, but each later one runs only if the earlier ones
		// did not match.
		Matcher data = MODULE_ENTRIES_REGEX.matcher(line);
		Matcher data1 = MODULE_ENTRIES_REGEX_SUB1.matcher(line);
		Matcher data2 = MODULE_ENTRIES_REGEX_SUB2.matcher(line);
		Matcher data3 = MODULE_ENTRIES_REGEX_SUB3.matcher(line);
		if (data.matches()) {
			// Captured text is trimmed, so extra indentation beyond the required two or four
			// characters is dropped.
			this.module = data.group(MODULE_CHAR).trim();
			this.section = data.group(SECTION_CHAR).trim();
			this.symbol = data.group(SYMBOL_CHAR).trim();
			if (this.module == null || this.section == null
					|| this.symbol == null) {
				this.isError = true;
			}
		} else if (data1.matches()) {
			this.module = data1.group(MODULE_CHAR).trim();
			this.symbol = data1.group(SYMBOL_CHAR).trim();

			if (this.module == null || this.symbol == null) {
				this.isError = true;
			}
		} else if (data2.matches()) {
			this.module = data2.group(MODULE_CHAR).trim();
			this.section = data2.group(SECTION_CHAR).trim();

			if (this.module == null || this.section == null) {
				this.isError = true;
			}
		} else if (data3.matches()) {
			this.module = data3.group(MODULE_CHAR).trim();

			if (this.module == null) {
				this.isError = true;
			}
		} else {
			this.isError = true;
		}
	}

	public String getModule() {
		return module;
	}

	public String getSection() {
		return section;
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
