package com.velrator.cdt.ddsc.internal.commonutils.build;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Abstraction of a 'ProjectBuildConfiguration'
 */
public interface IProjectBuildConfiguration {

	/**
	 * Configuration type.
	 */
	public enum Type {
		/**
		 * Managed Build project
		 */
		MANAGED_BUILD_PROJECT,
		/**
		 * CMake project
		 */
		CMAKE_PROJECT
	};

	/**
	 * Release build configuration name
	 */
	static final String RELEASE = "Release";
	/**
	 * Debug build configuration name
	 */
	static final String DEBUG = "Debug";

	/**
	 * Get build configuration ID for 'debug' build configuration
	 * 
	 * @param providerId Configuration Id
	 * @return 'debug' build configuration ID
	 */
	static String debugConfigId(String providerId) {
		// Configuration IDs take the form "<providerId>/Debug"; for example, provider "p1" gives
		// "p1/Debug".
		return providerId + '/' + DEBUG;
	}

	/**
	 * Get build configuration ID for 'Release' build configuration
	 * 
	 * @param providerId Configuration Id
	 * @return 'Release' build configuration ID
	 */
	static String releaseConfigId(String providerId) {
		// For example, provider "p1" gives "p1/Release". A null providerId yields "null/Release"
		// rather than throwing.
		return providerId + '/' + RELEASE;
	}

	/**
	 * Get build configuration 'name' for build configuration ID
	 * 
	 * @param configId Configuration Id
	 * @return build configuration 'name'
	 */
	String getBuildConfigName(String configId);

	/**
	 * Get default build configuration 'name'
	 * 
	 * @return default build configuration name
	 */
	String getDefaultBuildConfigurationName();

	/**
	 * Get path to configuration
	 * 
	 * @param configId Configuration Id
	 * @return {@link IPath} path to configuration
	 */
	IPath getBuildConfigPath(String configId);

	/**
	 * Get build environment for build configuration
	 * 
	 * @param configId Configuration Id
	 * @return build environment string array
	 */
	String[] getEnvironment(String configId);

	/**
	 * Get binary artifact for default build configuration
	 * 
	 * @return artifact file
	 * @throws CoreException CoreException
	 */
	IFile getDefaultBuildArtifactFile() throws CoreException;

	/**
	 * Get binary artifact for build configuration
	 * 
	 * @param configId Configuration Id
	 * @return artifact file
	 * @throws CoreException CoreException
	 */
	IFile getBuildArtifactFile(String configId) throws CoreException;
	
	/**
	 * Get program path from default project configuration
	 * 
	 * @param debug true for debug configuration, otherwise release
	 * @return Program path 
	 * 
	 * @throws CoreException CoreException failed to get the program path for the specified build
	 */
	String getDefaultProgramPath(boolean debug) throws CoreException;

	/**
	 * Get configuration type
	 * 
	 * @return the type of the build configuration
	 */
	Type getType();

	/**
	 * Associated {@link IProject}
	 * 
	 * @return the project
	 */
	IProject getProject();

	/**
	 * Set build rebuild states
	 * 
	 * @param state true for dirty
	 */
	void setRebuildStates(boolean state);
	
	/**
	 * Persist any build parameters if required
	 */
	default void persistBuildParameters() {
		
	}
}
