/*
 * Holds one cross-reference record: symbol, location, section, call address and file, with the
 * source line index. Jackson serializes the annotated fields under the display keys shown.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CrossReferenceEntry {

	@JsonProperty("Symbol")
	private String symbol;

	@JsonProperty("Location")
	private String location;

	@JsonProperty("Section")
	private String section;

	@JsonProperty("Call address")
	private String callAddress;

	@JsonProperty("File")
	private String file;

	/**
	 * lineIndex has no JSON annotation and is set only by the two value constructors.
	 */
	private int lineIndex;

	public CrossReferenceEntry() {
	}

	/**
	 * Call-site form: file is set to the empty string, so no string field is left null.
	 */
	public CrossReferenceEntry(String symbol, String location, String section,
			String callAddress, int lineIndex) {
		this.symbol = symbol;
		this.location = location;
		this.section = section;
		this.callAddress = callAddress;
		this.file = MapConstants.EMPTY_STRING;
		this.lineIndex = lineIndex;
	}

	/**
	 * File form: location, section and call address are set to empty strings, and only symbol and
	 * file carry data.
	 */
	public CrossReferenceEntry(String symbol, String file, int lineIndex) {
		this.symbol = symbol;
		this.location = MapConstants.EMPTY_STRING;
		this.section = MapConstants.EMPTY_STRING;
		this.callAddress = MapConstants.EMPTY_STRING;
		this.file = file;
		this.lineIndex = lineIndex;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getLocation() {
		return location;
	}

	public String getSection() {
		return section;
	}

	public String getCallAddress() {
		return callAddress;
	}

	public String getFile() {
		return file;
	}
}
