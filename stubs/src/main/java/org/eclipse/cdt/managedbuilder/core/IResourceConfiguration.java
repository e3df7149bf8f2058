/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IResourceConfiguration): the settings of one file of a configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IResourceConfiguration extends IResourceInfo, IFileInfo, IBuildObject {
	/** The tools that build this file. */
	ITool[] getToolsToInvoke();

	ITool[] getTools();

	/** The project relative path of the file. */
	org.eclipse.core.runtime.IPath getPath();

	boolean isExcluded();

	void setExclude(boolean exclude);
}
