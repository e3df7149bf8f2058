/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICConfigurationDescription): one build configuration of a C project description. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {
	String getId();

	String getName();

	ICProjectDescription getProjectDescription();
}
