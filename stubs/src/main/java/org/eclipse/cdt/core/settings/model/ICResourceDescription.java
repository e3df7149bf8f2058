/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.settings.model.ICResourceDescription: the settings of one resource in a build configuration. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICResourceDescription {
	/** The build configuration these settings belong to. */
	ICConfigurationDescription getConfiguration();
}
