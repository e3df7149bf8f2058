/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service):
 * IReminderManager, the reminders of the debug sessions by name.
 */
package com.velrator.common.is.service;

import java.util.List;

public interface IReminderManager {

	void addReminder(String sessionId, String reminderName, long interval);

	void removeReminder(String reminderName);

	List<IReminder> getReminders(String sessionId);
}
