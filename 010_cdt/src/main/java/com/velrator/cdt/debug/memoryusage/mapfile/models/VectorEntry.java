/*
 * Holds one vector table row: entry address, symbol or address text, start and end addresses,
 * size, section, group and object file, plus the source line index. Jackson serializes these under
 * the annotated display keys. Every value, including the size, is kept as a string, unlike the
 * long sizes in SectionEntry and SymbolEntry.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VectorEntry {

	@JsonProperty("Address")
	private String noAddress;

	@JsonProperty("Symbol/Address")
	private String symbolAddress;

	@JsonProperty("Start address")
	private String startAddress;

	@JsonProperty("End address")
	private String endAddress;

	/**
	 * Size is text, so callers must parse it before doing arithmetic; the constructor stores
	 * whatever it is given.
	 */
	@JsonProperty("Size (byte)")
	private String size;

	@JsonProperty("Section")
	private String section;

	@JsonProperty("Group")
	private String group;

	@JsonProperty("Object file")
	private String objectFile;

	private int lineIndex;

	/**
	 * Leaves every string null and lineIndex 0. There are no setters.
	 */
	public VectorEntry() {
	}

	/**
	 * All arguments are stored unchanged, with no parsing or validation.
	 */
	public VectorEntry(String noAddress, String symbolAddress,
			String startAddress, String endAddress, String size,
			String section, String group, String objectFile, int lineIndex) {
		this.noAddress = noAddress;
		this.symbolAddress = symbolAddress;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.size = size;
		this.section = section;
		this.group = group;
		this.objectFile = objectFile;
		this.lineIndex = lineIndex;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public String getNoAddress() {
		return noAddress;
	}

	public String getSymbolAddress() {
		return symbolAddress;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public String getSize() {
		return size;
	}

	public String getSection() {
		return section;
	}

	public String getGroup() {
		return group;
	}

	public String getObjectFile() {
		return objectFile;
	}
}
