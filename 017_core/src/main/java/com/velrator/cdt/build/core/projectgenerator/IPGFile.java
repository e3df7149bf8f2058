package com.velrator.cdt.build.core.projectgenerator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

/**
 * One template and its output location within the generated project.
 */
public interface IPGFile {
	/**
	 * 
	 * @return the FreeMarker loader string
	 */
	public @NonNull String getLoaderString();

	/**
	 * 
	 * @return the destination for the output file
	 */
	public @NonNull IPath getDestPath();

	/**
	 * Should this file be copied directly from source to dest? If true then
	 * FreeMarker processing will not be done.
	 * 
	 * @return true for a direct copy
	 */
	public default boolean isBinaryCopy() {
		// The default is that the template is processed by FreeMarker.
		return false;
	}
	
	/**
	 * Should file be opened in the editor when project generation is complete?
	 * 
	 * @return true to open the file
	 */
	public default boolean isOpenOnComplete() {
		return false;
	}

}
