package com.velrator.cdt.ddsc.project;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IProjectBuildConfiguration {

	/**
	 * Type of projects.
	 */
	public enum Type {
		MANAGED_BUILD_PROJECT, CMAKE_PROJECT
	}

	/*
	 * Names of standard build configurations.
	 */
	public static final String DEBUG = "Debug"; //$NON-NLS-1$

	/**
	 * DEBUG and RELEASE are also the name suffixes used by debugConfigId and releaseConfigId, so
	 * changing either constant changes the ids those methods build.
	 */
	public static final String RELEASE = "Release"; //$NON-NLS-1$ 

	
	/**
	 * @param baseId
	 * @return the id of the Debug configuration for the given base id
	 */
	public static String debugConfigId(String baseId) {
		// Configuration ids are formed as base id, a slash, then the configuration name; for
		// example "p.base" gives "p.base/Debug".
		return baseId + "/" + DEBUG ;//$NON-NLS-1$
	}

	/**
	 * @param baseId
	 * @return the id of the Release configuration for the given base id
	 */
	public static String releaseConfigId(String baseId) {
		// Follows the same format as debugConfigId; for example "p.base" gives "p.base/Release".
		return baseId + "/" + RELEASE ;//$NON-NLS-1$
	}

	
	/**
	 * Get the type of the project.
	 */
	public Type getType();

	/**
	 * Return name of the build configuration.
	 */
	public String getBuildConfigName(String name);

	/**
	 * Return name of default build configuration (if any).
	 *
	 * @return name of default build configuration
	 */
	public String getDefaultBuildConfigurationName();

	/**
	 * Return the path of the build configuration. The build configuration path is
	 * the path where the build artifact of the given configuration appears or will
	 * appear after build.
	 * 
	 * @param name may be simple or fully qualified configuration name.
	 */
	public IPath getBuildConfigPath(String name);

	/**
	 * Get build environment of the build configuration.
	 * 
	 * @param name may be simple or fully qualified configuration name.
	 * 
	 * @return the environment entries of the build configuration.
	 */
	public String[] getEnvironment(String name);

	/**
	 * Return the file including path of the default build target.
	 */
	public IFile getDefaultBuildArtifactFile() throws CoreException;

	/**
	 * 
	 * @param name  fully-qualified build configuration name
	 * 
	 * @return build target associated with given build configuration. The build
	 *         target file including path is returned.
	 */
	public IFile getBuildArtifactFile(String name) throws CoreException;

	public String getDefaultProgramPath(boolean b) throws CoreException;

	public void setRebuildStates(boolean rebuildState);
}
