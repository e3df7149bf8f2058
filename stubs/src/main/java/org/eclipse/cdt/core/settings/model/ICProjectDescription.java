/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICProjectDescription): the C settings of a project: its configurations. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {
	IProject getProject();

	ICConfigurationDescription[] getConfigurations();

	ICConfigurationDescription getActiveConfiguration();
}
