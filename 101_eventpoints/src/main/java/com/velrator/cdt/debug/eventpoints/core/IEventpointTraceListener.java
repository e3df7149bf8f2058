package com.velrator.cdt.debug.eventpoints.core;

/**
 * Interface to observe trace eventpoint changes
 */
public interface IEventpointTraceListener {
	/**
	 * A trace eventpoint has changed
	 */
	public void traceEventpointChanged();
}
