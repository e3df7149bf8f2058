/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service):
 * ReminderManager, named reminders of debug sessions. A reminder is started when it is added and
 * then tells its listener each time its interval (in milliseconds) has elapsed, until it is
 * stopped or removed; started again, it counts anew.
 */
package com.velrator.common.is.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ReminderManager implements IReminderManager {

	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "Reminders"); //$NON-NLS-1$
		thread.setDaemon(true);
		return thread;
	});

	private final ITimeElapsedEventListener listener;
	private final Map<String, Reminder> reminders = new LinkedHashMap<>();

	public ReminderManager(ITimeElapsedEventListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void addReminder(String sessionId, String reminderName, long interval) {
		if (interval <= 0) {
			throw new IllegalArgumentException("The interval of a reminder must be positive: " + interval); //$NON-NLS-1$
		}
		Reminder reminder = new Reminder(sessionId, reminderName, interval);
		Reminder previous = reminders.put(reminderName, reminder);
		if (previous != null) {
			previous.stop();
		}
		reminder.start();
	}

	@Override
	public synchronized void removeReminder(String reminderName) {
		Reminder reminder = reminders.remove(reminderName);
		if (reminder != null) {
			reminder.stop();
		}
	}

	@Override
	public synchronized List<IReminder> getReminders(String sessionId) {
		List<IReminder> result = new ArrayList<>();
		for (Reminder reminder : reminders.values()) {
			if (reminder.sessionId.equals(sessionId)) {
				result.add(reminder);
			}
		}
		return result;
	}

	private class Reminder implements IReminder {
		private final String sessionId;
		private final String name;
		private final long interval;
		private ScheduledFuture<?> future;

		Reminder(String sessionId, String name, long interval) {
			this.sessionId = sessionId;
			this.name = name;
			this.interval = interval;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public synchronized void start() {
			if (future == null) {
				future = TIMER.scheduleAtFixedRate(() -> listener.timeElapseEventTriggered(this), interval, interval,
						TimeUnit.MILLISECONDS);
			}
		}

		@Override
		public synchronized void stop() {
			if (future != null) {
				future.cancel(false);
				future = null;
			}
		}
	}
}
