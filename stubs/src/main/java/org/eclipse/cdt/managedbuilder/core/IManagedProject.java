/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the managed build
 * part of a project. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedProject extends IBuildObject {

	IConfiguration[] getConfigurations();

	/** The project this managed project belongs to. */
	org.eclipse.core.resources.IResource getOwner();
}
