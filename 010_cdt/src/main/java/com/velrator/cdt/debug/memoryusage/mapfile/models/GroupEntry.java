package com.velrator.cdt.debug.memoryusage.mapfile.models;

/**
 * Running byte total for one named group. It starts at zero.
 */
public class GroupEntry {

	/** Group name*/
	private String name;

	/** Total size of group*/
	private long size;

	public GroupEntry(String name) {
		this.name = name;
		this.size = 0;
	}

	/**
	 * get group name
	 * @return group name
	 */
	public String getName() {
		return name;
	}

	/**
	 * get total size of group
	 * @return total size
	 */
	public long getSize() {
		return size;
	}

	/** 
	 * add number of size to group
	 * @param size size of group
	 */
	public void addSize(long size) {
		this.size += size;
	}

}
