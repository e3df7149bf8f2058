package com.velrator.cdt.debug.realtimemanager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract class, Used to represent a task. The aim is to make task Start/Stop simple.
 * This object can be used to make timer background task. Interval is used to set a
 * delay for the task/timer. Timer represents the timer scheduled in background.
 * Running can be used to say if the timer/task is already running
 *
 */
public abstract class RealtimeTask extends TimerTask {

	/**
	 * Timer variable to schedule the timer task
	 */
	protected Timer timer = null;

	/**
	 * Milliseconds, used both as the initial delay and as the period of the timer.
	 */
	protected int interval;

	/**
	 * True between start() and stop(); stop() does nothing when false.
	 */
	boolean running = false;

	/**
	 * Stays true after stop(), because a TimerTask that has been scheduled once cannot be
	 * scheduled again.
	 */
	boolean started = false;

	/**
	 * Get the start interval used for this task at beginning
	 * @return the interval
	 */
	int getInterval() {
		return interval;
	}

	/**
	 * Create a new instance of this task with the given interval. If this task is running,
	 * it is stopped and the new instance is started instead.
	 * @param interval the interval to set
	 * @return a new instance of this task with the new interval, or null if it could not be created
	 */
	RealtimeTask setInterval(int interval) {
		RealtimeTask result = null;
		try {
			// A TimerTask cannot be rescheduled, so a new instance is made; the subclass needs an
			// accessible no-argument constructor, or null is returned after logging.
			result = this.getClass().getDeclaredConstructor().newInstance();
			result.interval = interval;
			// Only a running task is swapped: this one is stopped and the copy starts, so callers
			// must keep the returned instance.
			if (running) {
				stop();
				result.start();
			}
		} catch (ReflectiveOperationException | SecurityException e) {
			RealtimeManagerPlugin.logException(e);
		}
		return result;
	}

	/**
	 * Start a Timer with a task which will run with the given interval.
	 * @return the next instance of a same task type but with a freshly started timer
	 */
	RealtimeTask start() {
		if (!running) {
			if (started) {
				// A task that was stopped earlier is restarted through a fresh copy; the caller
				// has to replace its reference with the returned task.
				return setInterval(interval).start();
			} else {
				timer = new Timer("Realtime Task Timer - " + getTaskFamily());
				if (isFixedRate()) {
					// Both the delay and the period are interval, so the first run comes one
					// interval after start. An interval of zero or less makes Timer throw.
					timer.scheduleAtFixedRate(this, interval, interval);
				} else {
					timer.schedule(this, interval, interval);
				}
				running = true;
				started = true;
			}
		}
		return this;
	}

	/**
	 * Stop the Timer
	 */
	void stop() {
		if (running) {
			// Both the task and its timer are cancelled, so the timer thread ends and nothing runs
			// after stop().
			this.cancel();
			timer.cancel();
			running = false;
		}
	}

	/**
	 * @return whether the task is fixed rate or fixed delay
	 */
	protected boolean isFixedRate() {
		return true;
	}

	/**
	 * Called right before the task is started in order to give it a nice thread name
	 * @return the family of this task to give it a nice thread name
	 */
	public String getTaskFamily() {
		// Used in the timer thread name, for example "Realtime Task Timer - Task".
		return this.getClass().getSimpleName();
	}

}
