package com.velrator.cdt.debug.realtimemanager;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Extension to module to allow for early start up of background real-time updates
 */
public interface IRealtimeSessionService
{

	/**
	 * Indicates whether realtime updates can be scheduled at the current time?
	 * 
	 * @return TRUE when updates is allowed else FALSE
	 */
	boolean isInUpdatableState();

	/**
	 * Indicates whether the context is in a state that can be updated by the RT manager
	 * 
	 * @param context {@link IDMContext} context to check
	 * @return {@code true} when active context else {@code false}
	 * 
	 */
	boolean isInUpdatableState(IDMContext context);
}
