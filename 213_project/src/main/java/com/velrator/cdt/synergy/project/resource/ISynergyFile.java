package com.velrator.cdt.synergy.project.resource;

import java.io.File;

/**
 * Resource backed by a single file on disk.
 */
public interface ISynergyFile extends ISynergyResource {


	/**
	 * Returns the absolute filesystem path that this file resource represents.
	 * @return the absolute filesystem path of this resource
	 */
	public abstract File getFile();

	/**
	 * Returns the name under which this file resource is shown.
	 * @return the display name of this file resource
	 */
	public abstract String getDisplayName();


	/**
	 * Returns the human-readable name that this file resource represents.
	 * @return the human-readable name that this file resource represents.
	 */
	public abstract String getFileExtension();


}
