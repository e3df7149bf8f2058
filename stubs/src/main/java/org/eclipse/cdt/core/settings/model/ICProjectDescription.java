/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICProjectDescription): the C settings of a project: its configurations. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {
	IProject getProject();

	ICConfigurationDescription[] getConfigurations();

	ICConfigurationDescription getActiveConfiguration();

	void setActiveConfiguration(ICConfigurationDescription cfg);

	/** The configuration with the id; null if none. */
	default ICConfigurationDescription getConfigurationById(String id) {
		for (ICConfigurationDescription cfg : getConfigurations()) {
			if (cfg.getId().equals(id)) {
				return cfg;
			}
		}
		return null;
	}

	/** The configuration with the name; null if none. */
	default ICConfigurationDescription getConfigurationByName(String name) {
		for (ICConfigurationDescription cfg : getConfigurations()) {
			if (cfg.getName().equals(name)) {
				return cfg;
			}
		}
		return null;
	}

	ICConfigurationDescription createConfiguration(String buildSystemId,
			org.eclipse.cdt.core.settings.model.extension.CConfigurationData data)
			throws org.eclipse.core.runtime.CoreException;

	void removeConfiguration(ICConfigurationDescription cfg);

	/** The name of the project the description belongs to. */
	default String getName() {
		return getProject().getName();
	}

	/** A new configuration with the id and name, copied from the base configuration. */
	ICConfigurationDescription createConfiguration(String id, String name, ICConfigurationDescription base)
			throws org.eclipse.core.runtime.CoreException, WriteAccessException;
}
