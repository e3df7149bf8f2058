/*
 * Declares paired add and remove methods for two listener kinds, trace listeners and eventpoint
 * listeners, each kind registered and removed through its own pair.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.eventpoints.core.IEventpointListener;
import com.velrator.cdt.debug.eventpoints.core.IEventpointTraceListener;

public interface IEventpointNotifier {
	
	public void addEventpointTraceListener(IEventpointTraceListener toAdd);
	public void removeEventpointTraceListener(IEventpointTraceListener toRemove);
	public void addEventpointListener(IEventpointListener toAdd);
	public void removeEventpointListener(IEventpointListener toRemove);
	
}
