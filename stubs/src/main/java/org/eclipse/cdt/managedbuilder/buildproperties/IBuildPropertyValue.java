/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.buildproperties): one
 * value of a build property, such as the build artefact type. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.buildproperties;

public interface IBuildPropertyValue {

	String getId();
}
