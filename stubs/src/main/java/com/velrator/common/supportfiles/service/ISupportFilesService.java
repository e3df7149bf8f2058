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
}
