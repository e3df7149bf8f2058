/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the settings of one
 * folder of a configuration. */
package org.eclipse.cdt.managedbuilder.core;

public interface IFolderInfo extends IResourceInfo {
}
