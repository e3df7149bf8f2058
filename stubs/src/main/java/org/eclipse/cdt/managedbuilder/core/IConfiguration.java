/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one build
 * configuration (e.g. Debug) of a managed project. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface IConfiguration extends IBuildObject {

	IToolChain getToolChain();

	/** The tools that take part in this configuration's build. */
	ITool[] getFilteredTools();

	/** The tools whose id, or the id of one of their super classes, is the given id. */
	ITool[] getToolsBySuperClassId(String id);

	IFolderInfo getRootFolderInfo();

	/**
	 * The settings held for the path; with exactPath false, those of the nearest folder above it
	 * when the path has none of its own.
	 */
	IResourceInfo getResourceInfo(IPath path, boolean exactPath);

	IFolderInfo createFolderInfo(IPath path);

	IManagedProject getManagedProject();

	/** The name of the build output, without extension. */
	String getArtifactName();

	void setArtifactName(String name);

	IBuilder getBuilder();

	/** True when the configuration's tool chain can build on this machine. */
	boolean isSupported();
}
