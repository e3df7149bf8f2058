/*
 * Describes one RTOS choice: only getName must be implemented; the id defaults to the name, other
 * getters to null.
 */
package com.velrator.cdt.managedbuild.core.rtos;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public interface IRtosInstance
{
	public default @NonNull String getId()
	{
		return getName();
	}

	public @NonNull String getName();
	
	public default @Nullable IRtosVersionProvider getVersionProvider()
	{
		return null;
	}
	
	public default @Nullable String getCodeAssistToolId()
	{
		return null;
	}
}
