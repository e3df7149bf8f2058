/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IMultiConfiguration):
 * several configurations edited together. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IMultiConfiguration extends IConfiguration {
	/** The configurations edited together. */
	Object[] getItems();
}
