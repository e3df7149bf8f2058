/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyManager):
 * the ids of the predefined build properties. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.buildproperties;

import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;

public interface IBuildPropertyManager {

	String BUILD_TYPE_PROPERTY_ID = IBuildObjectProperties.BUILD_TYPE;
}
