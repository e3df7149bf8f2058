package com.velrator.cdt.newtoolchainmanagement;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Interface describing any project-specific toolchain information
 *
 */
public interface IProjectToolchainProvider {
	/**
	 * Get project-specific toolchain instance(s)
	 *
	 * @param project The project to get toolchainInstances from
	 * @return
	 */
	public Set<IToolchainInstance> getToolchainInstances(@NonNull IProject project);

	/**
	 * Get project-specific toolchain type(s) with it's versions supported
	 *
	 * @param project The project to get toolchainvariableTypes from
	 * @return
	 */
	public Map<String, List<String>> getToolchains(@NonNull IProject project);
}
