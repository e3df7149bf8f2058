/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences): workspace wide settings of project descriptions. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescriptionWorkspacePreferences {
	int CONFIGS_INDEPENDENT = 1;

	int getConfigurationRelations();

	void setConfigurationRelations(int status);
}
