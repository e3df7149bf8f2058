/*
 * Holds one object file's placement: file name, size in bytes, group, start and end address
 * strings and section name. Jackson serializes these under the display keys in the annotations.
 * Values come only from the six-argument constructor or from Jackson filling the annotated fields.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ObjectFileEntry {

	@JsonProperty("Object File")
	private String fileName;

	@JsonProperty("Size (byte)")
	private long size;

	@JsonProperty("Group")
	private String group;

	@JsonProperty("Start address")
	private String startAddress;

	@JsonProperty("End address")
	private String endAddress;

	@JsonProperty("Section")
	private String sectionName;

	/**
	 * Leaves the strings null and size 0. With no setters, only Jackson can fill this instance.
	 */
	public ObjectFileEntry() {
	}

	/**
	 * Arguments are stored as given; addresses stay as text and are not checked against the size.
	 */
	public ObjectFileEntry(String fileName, long size, String group,
			String startAddress, String endAddress, String sectionName) {
		this.fileName = fileName;
		this.size = size;
		this.group = group;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.sectionName = sectionName;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSize() {
		return size;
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

	public String getSectionName() {
		return sectionName;
	}

}
