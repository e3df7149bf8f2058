/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IFileInfo): the settings of
 * one file of a configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IFileInfo extends IResourceInfo {

	/** The tools that build this file. */
	ITool[] getToolsToInvoke();

	int KIND_DISABLE_RCBS_TOOL = 4;

	/** How the file's custom build step stands to the tool chain's tools (a KIND_ constant). */
	default int getRcbsApplicability() {
		return KIND_DISABLE_RCBS_TOOL;
	}
}
