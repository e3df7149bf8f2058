package com.velrator.cdt.debug.adm.monitorpoint;

/**
 * Callback for listeners on {@link MonitorPointManager}.
 */
@FunctionalInterface
public interface IMonitorPointListener {
	/**
	 * Called when the monitor points held by the manager change.
	 */
	void monitorPointUpdated();
}
