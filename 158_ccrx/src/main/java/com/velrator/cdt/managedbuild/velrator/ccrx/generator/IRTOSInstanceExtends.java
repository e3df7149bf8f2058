package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Adds the install path and version to an RTOS instance.
 */
public interface IRTOSInstanceExtends extends IRtosInstance {

	/**
	 * Get RTOS path
	 * 
	 * @return @NonNull String
	 */
	@NonNull
	String getPath();

	/**
	 * Get RTOS version
	 * 
	 * @return @NonNull String
	 */
	@NonNull
	String getVersion();
}
