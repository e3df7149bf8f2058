package com.velrator.cdt.newtoolchainmanagement;

import java.util.Set;

import org.eclipse.core.runtime.IPath;

/**
 * Interface to describe how to detect toolchain type versions
 *
 */
public interface IToolchainDetector {
	/**
	 * Find any instances in the specified {@code path}
	 *
	 * @param toolchainTypeId ID of the toolchain type being searched
	 * @param paths           Paths to be searched
	 * @return An array of found toolchain versions
	 */
	public IToolchainInstance[] findInstalledToolchains(String toolchainTypeId, Set<IPath> paths);

	/**
	 * Determine if a path can have a toolchain type of {@code toolchainTypeId}
	 * installed on it
	 *
	 * @param path
	 * @param toolchainTypeId ID of toolchain type to run detection on
	 * @return True if a toolchain could feasibly be contained in path
	 */
	public boolean doesPathContainToolchain(IPath path, String toolchainTypeId);

	/**
	 * Generate or find information about a specific toolchain path
	 *
	 * @param path
	 * @param toolchainTypeId ID of toolchain type to run detection on
	 * @return An information object about the toolchain found in the path
	 */
	public IToolchainInstance getToolchainInfo(IPath path, String toolchainTypeId);
}
