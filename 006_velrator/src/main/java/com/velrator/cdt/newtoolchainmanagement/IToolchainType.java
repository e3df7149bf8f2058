package com.velrator.cdt.newtoolchainmanagement;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Interface to describe toolchain types
 * 
 */
public interface IToolchainType {
	/**
	 * Get a unique ID for the toolchain type
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * Get the human-readable name
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * Construction method for building instances from information
	 * 
	 * @param path
	 * @param version
	 * @param extraAttrs
	 * @return
	 * @throws IllegalArgumentException If invalid arguments are provided
	 */
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> extraAttrs)
			throws IllegalArgumentException;

}
