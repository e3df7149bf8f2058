/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.buildproperties): one build
 * property of a configuration and its value. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.buildproperties;

public interface IBuildProperty {

	IBuildPropertyValue getValue();
}
