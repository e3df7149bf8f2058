/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the managed build
 * part of a project. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedProject extends IBuildObject {

	IConfiguration[] getConfigurations();

	/** The configuration with this id, or null. */
	default IConfiguration getConfiguration(String id) {
		for (IConfiguration configuration : getConfigurations()) {
			if (configuration.getId().equals(id)) {
				return configuration;
			}
		}
		return null;
	}

	IProjectType getProjectType();

	/** The project this managed project belongs to. */
	org.eclipse.core.resources.IResource getOwner();

	/** The default name of a configuration's build output: the project's name. */
	default String getDefaultArtifactName() {
		return "${ProjName}"; //$NON-NLS-1$
	}
}
