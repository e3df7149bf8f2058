/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.ICBuildConfigurationManager): the service that knows the build configuration providers. Only the members that are called. */
package org.eclipse.cdt.core.build;

public interface ICBuildConfigurationManager {
	/** The provider with the id; null if there is none. */
	ICBuildConfigurationProvider getProvider(String id);

	/** Adds a build configuration named provider-id/name to the project and returns it. */
	org.eclipse.core.resources.IBuildConfiguration createBuildConfiguration(ICBuildConfigurationProvider provider,
			org.eclipse.core.resources.IProject project, String configName, org.eclipse.core.runtime.IProgressMonitor monitor)
			throws org.eclipse.core.runtime.CoreException;

	/** Records the core build configuration of the platform build configuration. */
	void addBuildConfiguration(org.eclipse.core.resources.IBuildConfiguration buildConfig, ICBuildConfiguration cConfig);

	/** The core build configuration of the platform build configuration; null if none. */
	ICBuildConfiguration getBuildConfiguration(org.eclipse.core.resources.IBuildConfiguration buildConfig)
			throws org.eclipse.core.runtime.CoreException;
}
