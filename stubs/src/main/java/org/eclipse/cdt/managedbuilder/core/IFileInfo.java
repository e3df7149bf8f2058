/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IFileInfo): the settings of
 * one file of a configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IFileInfo extends IResourceInfo {

	/** The tools that build this file. */
	ITool[] getToolsToInvoke();
}
