package com.velrator.cdt.build.memoryusage.api;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Contract for inspecting a project's linker map file to report memory usage. Every query takes
 * the project selected on Project Explorer, so callers check toolchain support and map file
 * validity before asking for the map file path or the section list, which depend on both.
 */
public interface IMemoryUsageService {

	/**
	 * Check whether toolchain setup on selected project is supported by this feature/capability.
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return true if toolchain is supported by this feature/capability.
	 */
	boolean isSupportedToolchain(IProject project);

	/**
	 * Check whether toolchain setup on selected project is GCC (gcc or g++)
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return true if toolchain is GCC
	 */
	boolean isGccToolchain(IProject project);

	/**
	 * Check whether toolchain setup on selected project is GCC for ARM (gcc or g++)
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return true if toolchain is GCC for ARM
	 */
	boolean isGccArmToolchain(IProject project);

	/**
	 * Check whether project is a Library Type.
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return true if project is Library Type.
	 */

	boolean isLibraryProject(IProject project);

	/**
	 * Check whether map file is valid
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return true if map file is valid
	 */
	boolean isValidMapFile(IProject project);

	/**
	 * Get the path of map file in the project
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return path of map file in selected project
	 */
	String getMapFilePath(IProject project);

	/**
	 * Get all section entries from map file in the project
	 *
	 * @param project IProject object selected on Project Explorer.
	 *
	 * @return All section entries from map file in the project
	 */
	List<ISectionEntry> getSections(IProject project);
}
