/*
 * Mutable record of a region's name, size, bytes used and the set of section names in it; the set
 * is copied in and out, and a null set is stored as empty.
 */
package com.velrator.cdt.debug.memoryusage.view.models;

import java.util.HashSet;
import java.util.Set;

public class MemoryRegion {

	private String regionName;
	private long size;
	private long memoryUsed;
	/**
	 * Starts empty; getSections never returns null.
	 */
	private Set<String> sections = new HashSet<>();

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Set<String> getSections() {
		return sections == null ? new HashSet<>() : new HashSet<>(sections);
	}

	public void setSections(Set<String> sections) {
		if (sections == null) {
			this.sections = new HashSet<>();
		} else {
			this.sections = new HashSet<>(sections);
		}
	}

	public long getMemoryUsed() {
		return memoryUsed;
	}

	public void setMemoryUsed(long memoryUsed) {
		this.memoryUsed = memoryUsed;
	}
}
