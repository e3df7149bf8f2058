/*
 * Implements ISectionEntry for one linked section: name, size, group, address strings, alignment,
 * attribute and an optional load address, serialized under the annotated JSON keys. It also
 * carries an out-of-range code, which has no JSON annotation and defaults to OUT_RANGE_CODE_NONE.
 * It can report whether the section has no real address.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.build.memoryusage.api.ISectionEntry;

public class SectionEntry implements ISectionEntry {

	@JsonProperty("Section")
	private String name;

	@JsonProperty("Size (byte)")
	private long size;

	@JsonProperty("Group")
	private String group;

	@JsonProperty("Start address")
	private String startAddress;

	@JsonProperty("End address")
	private String endAddress;

	@JsonProperty("Align")
	private int align;

	@JsonProperty("Attribute")
	private String attribute;

	@JsonProperty("Load address")
	private String loadAddress;

	private int outRangeCode = MapConstants.OUT_RANGE_CODE_NONE;

	public SectionEntry() {
	}

	/**
	 * Without a load address argument, loadAddress stays null.
	 */
	public SectionEntry(String name, long size, String group,
			String startAddress, String endAddress, int align, String attribute) {
		this.name = name;
		this.size = size;
		this.group = group;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.align = align;
		this.attribute = attribute;
	}

	public SectionEntry(String name, long size, String group,
			String startAddress, String endAddress, int align,
			String attribute, String loadAddress) {
		this.name = name;
		this.size = size;
		this.group = group;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.align = align;
		this.attribute = attribute;
		this.loadAddress = loadAddress;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getGroup() {
		return group;
	}

	@Override
	public String getStartAddress() {
		return startAddress;
	}

	@Override
	public String getEndAddress() {
		return endAddress;
	}

	@Override
	public int getAlign() {
		return align;
	}

	@Override
	public String getAttribute() {
		return attribute;
	}

	public String getLoadAddress() {
		return loadAddress;
	}

	public int getOutRangeCode() {
		return outRangeCode;
	}

	/**
	 * Accepts any int, so callers should pass one of the OUT_RANGE_CODE constants.
	 */
	public void setOutRangeCode(int outRangeCode) {
		this.outRangeCode = outRangeCode;
	}

	/**
	 * Returns true only when both addresses are non-null and each is empty or decodes to zero. A
	 * null address returns false. Long.decode accepts decimal, 0x or # hex and leading-zero octal,
	 * and throws NumberFormatException on other text. For example, start "0x0000" and end "" give
	 * 0 and 0, so true; start "0x100" gives false.
	 */
	public boolean isUnkownAddress() {
		// is unknown address section
		if (startAddress == null || endAddress == null) {
			return false;
		} else {
			long sectionStartAddr = startAddress.isEmpty() ? 0 : Long.decode(startAddress); 
			long sectionEndAddr = endAddress.isEmpty() ? 0 : Long.decode(endAddress);
			if (sectionStartAddr == 0 && sectionEndAddr == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

}
