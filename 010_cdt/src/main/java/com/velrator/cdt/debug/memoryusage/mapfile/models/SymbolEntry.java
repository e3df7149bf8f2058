/*
 * Holds one symbol from the map listing: name, size, group, start and end addresses, data type,
 * declaration scope, section, object file and source line index, serialized under the annotated
 * JSON keys. Only size and end address have setters, so they can be revised after construction
 * while every other field keeps its constructed value.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SymbolEntry {

	@JsonProperty("Symbol")
	private String symbolName;

	@JsonProperty("Size (byte)")
	private long size;

	@JsonProperty("Group")
	private String group;

	@JsonProperty("Start address")
	private String startAddress;

	@JsonProperty("End address")
	private String endAddress;

	@JsonProperty("Data type")
	private String type;

	@JsonProperty("Declaration type")
	private String scope;

	@JsonProperty("Section")
	private String sectionName;

	@JsonProperty("Object File")
	private String objectFile;

	/**
	 * The source line index has no JSON annotation and is set only through the full constructor.
	 */
	private int lineIndex;

	public SymbolEntry() {
	}

	public SymbolEntry(String symbolName, long size, String group,
			String startAddress, String endAddress, String type, String scope,
			String sectionName, String objectFile, int lineIndex) {
		this.symbolName = symbolName;
		this.size = size;
		this.group = group;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.type = type;
		this.scope = scope;
		this.sectionName = sectionName;
		this.objectFile = objectFile;
		this.lineIndex = lineIndex;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Changing the size does not update the end address, and setEndAddress does not update the
	 * size; callers must keep the two consistent.
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public String getGroup() {
		return group;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getType() {
		return type;
	}

	public String getScope() {
		return scope;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getObjectFile() {
		return objectFile;
	}

	public int getLineIndex() {
		return lineIndex;
	}

}
