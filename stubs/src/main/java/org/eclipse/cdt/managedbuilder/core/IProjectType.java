/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): a kind of managed
 * project (executable, library ...) a managed project is created from. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;

public interface IProjectType extends IBuildObject {

	/** The build artefact type (executable, static library ...) value; null when none is set. */
	IBuildPropertyValue getBuildArtefactType();

	IConfiguration[] getConfigurations();
}
