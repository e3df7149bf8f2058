/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the build information
 * ManagedBuildManager keeps for one project. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {

	IManagedProject getManagedProject();

	void setManagedProject(IManagedProject project);

	/** The configuration built by default: the first of the managed project. */
	IConfiguration getDefaultConfiguration();

	/** Makes the configuration with the name the default one; false when the project has none of that name. */
	boolean setDefaultConfiguration(String configName);

	/** The build output name of the default configuration. */
	String getBuildArtifactName();

	/** The build output extension of the default configuration. */
	default String getBuildArtifactExtension() {
		IConfiguration configuration = getDefaultConfiguration();
		return configuration == null ? "" : configuration.getArtifactExtension(); //$NON-NLS-1$
	}

	/** The name of the default configuration; "" when there is none. */
	default String getConfigurationName() {
		IConfiguration configuration = getDefaultConfiguration();
		return configuration == null ? "" : configuration.getName(); //$NON-NLS-1$
	}

	/** The configuration selected for a build; nothing selects one in this stand-in, so null. */
	default IConfiguration getSelectedConfiguration() {
		return null;
	}

	/** The names of the managed project's configurations. */
	default String[] getConfigurationNames() {
		IManagedProject project = getManagedProject();
		if (project == null) {
			return new String[0];
		}
		return java.util.Arrays.stream(project.getConfigurations()).map(IConfiguration::getName).toArray(String[]::new);
	}
}
