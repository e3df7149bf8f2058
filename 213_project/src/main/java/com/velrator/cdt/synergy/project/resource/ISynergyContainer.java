package com.velrator.cdt.synergy.project.resource;

import org.eclipse.core.runtime.IPath;

/**
 * Resource that holds other resources. getPath is a filesystem path, unlike the project-relative
 * and full paths on ISynergyResource.
 */
public interface ISynergyContainer extends ISynergyResource {


	/**
	 * Returns the absolute filesystem path that this container represents.
	 * @return the absolute filesystem path of this container
	 */
	public abstract IPath getPath();


	/**
	 * Returns the human-readable name that this container represents.
	 * @return the human-readable name that this container represents
	 */
	public abstract String getDisplayName();


	/**
	 * Returns the members of this container, if it is capable of having members.
	 * @return the members of this container
	 */
	public abstract ISynergyResource[] members();


	/**
	 * Finds the member with the given name.
	 * @return the member with the given name, or <code>null</code> if not found
	 */
	public abstract ISynergyResource findMember(String name);


	/**
	 * Finds the member with the given name and resource type.
	 * @return the member with the given name and resource type, or <code>null</code> if not found
	 */
	public abstract ISynergyResource findMember(String name, int type);


}
