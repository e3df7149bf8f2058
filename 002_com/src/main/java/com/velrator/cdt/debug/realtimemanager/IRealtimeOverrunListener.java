package com.velrator.cdt.debug.realtimemanager;

/**
 * Interface for receiving Overrun event notifications from RT module
 */
public interface IRealtimeOverrunListener
{
	/**
	 * Handler for receiving an overrun event from the RT module.
	 * 
	 * @param value Indicates whether there is an overrun (TRUE), or not (FALSE).
	 */
	void realtimeOverrunEvent(final boolean value);
}
