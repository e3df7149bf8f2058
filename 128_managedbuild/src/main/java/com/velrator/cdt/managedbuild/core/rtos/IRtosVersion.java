package com.velrator.cdt.managedbuild.core.rtos;

import org.eclipse.jdt.annotation.NonNull;

public interface IRtosVersion
{
	/**
	 * May not be null
	 */
	public @NonNull String getVersionString();
	
	/**
	 * May not be null
	 */
	public default @NonNull String getDisplayString()
	{
		// Defaults to the version string when no separate display form is defined.
		return getVersionString();
	}
}
