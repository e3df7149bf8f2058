/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service):
 * ITimeElapsedEventListener, told each time a reminder's interval has elapsed.
 */
package com.velrator.common.is.service;

public interface ITimeElapsedEventListener {

	void timeElapseEventTriggered(IReminder reminder);
}
