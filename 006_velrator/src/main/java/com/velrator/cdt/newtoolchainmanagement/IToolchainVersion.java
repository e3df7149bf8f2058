package com.velrator.cdt.newtoolchainmanagement;

/**
 * Toolchain version interface
 *
 */
public interface IToolchainVersion extends Comparable<IToolchainVersion> {

	/**
	 * Get version as a string
	 *
	 * @return
	 */
	public String getVersionString();
}
