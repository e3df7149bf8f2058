package com.velrator.cdt.debug.realtimemanager.internal;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.RealtimeTask;

import org.eclipse.core.runtime.Platform;

/**
 * Quick and dirty way to implement different kinds of tasks to be performed by
 * the Real-time Manager.
 *
 */
public abstract class AbstractRealtimeTask extends RealtimeTask {
	/**
	 * Read once at class load from the platform debug option; changing the option needs a restart
	 * to take effect.
	 */
	private static final boolean DEBUG = "true".equalsIgnoreCase(Platform.getDebugOption("com.velrator.cdt.debug.realtimemanager" //$NON-NLS-1$ //$NON-NLS-2$
			+ "/debug/RealtimeTasks")); //$NON-NLS-1$

	/**
	 * At most one trace line per ten seconds, per task instance, since lastLogTime is an instance
	 * field.
	 */
	private static final int LOG_RATE_LIMIT = 10000;
	private long lastLogTime = 0;

	public static final int HALF_SECOND = 500;
	public static final int SECOND = 1000;
	public static final int MINUTE = SECOND * 60;
	public static final int HALF_MINUTE = MINUTE / 2;


	private final IRealtimeUpdate realtimeUpdate;
	private final String taskFamily;

	protected AbstractRealtimeTask(IRealtimeUpdate realtimeUpdate, String taskFamily) {
		this.realtimeUpdate = realtimeUpdate;
		this.taskFamily = taskFamily;
		// interval is inherited from RealtimeTask; an unregistered class name yields the
		// one-minute fallback from TaskStateManager.
		this.interval = TaskStateManager.getInterval(getClass().getName());
	}

	@Override
	public void run() {
		try {

			if (DEBUG) {
				long now = System.currentTimeMillis();
				if (now - LOG_RATE_LIMIT >= lastLogTime) {
					RealtimeManagerPlugin.trace("Running Real-time Task Thread:" + getTaskFamily()); //$NON-NLS-1$
					lastLogTime = now;
				}
			}

			// Any exception from the poll or the update is caught below, so one failure never
			// stops the task from running next time.
			if (realtimeUpdate.realtimeUpdateRequired()) {
				realtimeUpdate.update();
			}
		} catch (Exception e) {
			// Client code must not break the RealtimeManager task.
			// Logging is rate limited so that a repeatedly failing
			// client does not fill up the log.
			RealtimeManagerPlugin.logRateLimited(e);
		}
	}

	@Override
	public String getTaskFamily() {
		return this.taskFamily;
	}

}
