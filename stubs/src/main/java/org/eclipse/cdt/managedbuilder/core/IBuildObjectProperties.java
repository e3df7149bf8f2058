/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties): the build
 * properties of a configuration, by property id. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;

public interface IBuildObjectProperties {
	String ARTEFACT_TYPE = "org.eclipse.cdt.build.core.buildArtefactType"; //$NON-NLS-1$
	String BUILD_TYPE = "org.eclipse.cdt.build.core.buildType"; //$NON-NLS-1$

	/** The property of that id, or null when the configuration has none. */
	IBuildProperty getProperty(String id);
}
