package com.velrator.cdt.managedbuild.core.rtos;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Interface providing available RTOS instances (not versions) for a given project type
 */
public interface IRtosProvider
{
	/**
	 * Should never return null
	 */
	public @NonNull IRtosInstance @NonNull [] getInstances();
}
