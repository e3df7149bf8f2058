package com.velrator.cdt.debug.realtimemanager;

/**
 * Interface for a "Real Time update" attribute service extension
 */
public interface IRealtimeUpdate
{
	/**
	 * Initiates an update
	 */
	void update();

	/**
	 * Indicates whether an update is required?
	 * 
	 * @return {@link boolean} TRUE when update is required else FALSE
	 */
	boolean realtimeUpdateRequired();
}
