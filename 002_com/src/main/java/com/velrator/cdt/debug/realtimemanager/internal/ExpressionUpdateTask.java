package com.velrator.cdt.debug.realtimemanager.internal;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;

/**
 * A real-time task implementation that updates the expressions that are
 * monitored in real-time
 *
 */
public class ExpressionUpdateTask extends AbstractRealtimeTask {
	/**
	 * Milliseconds of slack before a slow update is reported as an overrun.
	 */
	private static final int INTERVAL_ERROR_MARGIN = 10;
	public static final String TASK_FAMILY_NAME = "Expression";

	// Reports an overrun when an update takes longer than the task interval
	private static final IRealtimeUpdate updater = new IRealtimeUpdate() {
		@Override
		public void update() {
			long time = System.currentTimeMillis();
			RealtimeManager.getInstance().forceUpdate();
			long updateDuration = System.currentTimeMillis() - time;
			// Example: with a 100 ms interval, an update taking 111 ms reports an overrun and one
			// taking 110 ms does not. The interval is re-read each time, so preference changes
			// apply at once.
			RealtimeManager.getInstance().notifyOverrunEvent(updateDuration > TaskStateManager.getInterval(ExpressionUpdateTask.class.getName()) + INTERVAL_ERROR_MARGIN);
		}

		@Override
		public boolean realtimeUpdateRequired() {
			// Skips forceUpdate while no expressions are being monitored.
			return !RealtimeExpressionHasMap.getInstance().isEmpty();
		}
	};

	public ExpressionUpdateTask() {
		super(updater, TASK_FAMILY_NAME);
	}
}
