/* Stand-in for the maker's support-files component (com.velrator.common.supportfiles): the OSGi
 * service that installs device support files and tells where a support-file target lies. */
package com.velrator.common.supportfiles.service;

import org.eclipse.core.runtime.IPath;

public interface ISupportFilesService {

	/**
	 * @param targetId id of a support-file target
	 * @return folder where the target's files are installed, or null when the target is unknown
	 */
	IPath getTargetLocation(String targetId);

	/**
	 * @param groupId id of a support-file group
	 * @return folders where the group's files are installed, or null when the group is unknown
	 */
	java.util.Set<IPath> getGroupLocations(String groupId);

	/**
	 * Installs the files of a support-file target.
	 *
	 * @param targetId id of a support-file target
	 * @param force true to install again when the target is already installed
	 * @param monitor progress monitor
	 */
	void extractTarget(String targetId, boolean force, org.eclipse.core.runtime.IProgressMonitor monitor)
			throws org.eclipse.core.runtime.CoreException;

	/**
	 * Installs the files of every target of a support-file group.
	 *
	 * @param groupId id of a support-file group
	 * @param force true to install again when a target is already installed
	 * @param monitor progress monitor
	 */
	void extractGroup(String groupId, boolean force, org.eclipse.core.runtime.IProgressMonitor monitor)
			throws org.eclipse.core.runtime.CoreException;
}
