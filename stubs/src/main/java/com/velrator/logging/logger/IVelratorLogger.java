/* Stand-in for the maker's logging component (com.velrator.logging): the usage event logger. Only the members that are called. */
package com.velrator.logging.logger;

public interface IVelratorLogger {
	void logEvent(String pluginId, AbstractVelratorLogCustomEvent event);
}
