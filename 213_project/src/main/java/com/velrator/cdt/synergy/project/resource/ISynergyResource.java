package com.velrator.cdt.synergy.project.resource;

import org.eclipse.core.runtime.IPath;

/**
 *
 * Interface representing a resource in the ISynergyProject model.
 *
 */
public abstract interface ISynergyResource {


	/* Resource type code (bit mask). */
	public static final int SYNERGY_FILE = 1;

	/* Resource type code (bit mask). */
	public static final int SYNERGY_FOLDER = 2;

	/* Resource type code (bit mask). */
	public static final int SYNERGY_PROJECT = 4;

	/* Resource type code (bit mask). */
	public static final int SYNERGY_ROOT = 8;


	/**
	 * Returns the type of this resource.  The type is one of: <code>FILE</code>,
	 * <code>FOLDER</code>, <code>PROJECT</code>, or <code>ROOT</code>.
	 * @return one of the resource type constants
	 * @see #SYNERGY_FILE
	 * @see #SYNERGY_FOLDER
	 * @see #SYNERGY_PROJECT
	 * @see #SYNERGY_ROOT
	 */
	public abstract int getType();


	/**
	 * Get the simple name of the resource.
	 * @return the simple name of the resource
	 */
	public abstract String getName();


	/**
	 * Get the project location of this resource.
	 * @return the project-relative path of this resource
	 */
	public abstract IPath getProjectRelativePath();


	/**
	 * Get the program model location of this resource.
	 * @return the full path of this resource
	 */
	public abstract IPath getFullPath();


	/**
	 * Get the file system location of this resource.
	 * @return the filesystem absolute path of this resource
	 */
	public abstract IPath getLocation();


	/**
	 * Get the (immediate) parent resource of this resource.
	 * @return the parent resource, or <code>null</code> if this resource has no parent
	 */
	public abstract ISynergyResource getParent();


}
