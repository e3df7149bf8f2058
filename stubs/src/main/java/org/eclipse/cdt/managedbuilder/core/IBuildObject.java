/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): an element of the
 * build model with an id and a name. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IBuildObject {

	String getId();

	String getName();

	/** The id of the extension element this object derives from (its own id if none). */
	String getBaseId();
}
