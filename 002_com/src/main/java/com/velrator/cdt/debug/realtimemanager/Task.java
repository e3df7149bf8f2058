package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;
import com.velrator.cdt.debug.realtimemanager.expressions.RealtimeExpressionsRecordManager;
import com.velrator.cdt.debug.realtimemanager.extension.RealtimeTaskExtensionManager;

/**
 * Task is call by a timer. Realtime Manager consists of several tasks
 *
 */

@Deprecated
public class Task extends RealtimeTask {
	private String objectName;
	Task instance;
	private final int INTERVAL_ERROR_MARGIN = 10;

	/**
	 * Default constructor, and if not specify a default name,
	 */
	public Task() {
		this.objectName = "Task";
		// Only the no-argument constructor sets 100 ms; Task(String) leaves interval at 0, which
		// start() cannot schedule.
		this.interval = 100;
	}

	/**
	 * @param name The name of the object
	 */
	public Task(String name) {
		objectName = name;
	}

	/**
	 * @return the instance/reference on the object
	 */
	public Task getInstance() {
		if (instance == null) {
			// Built with the name constructor, so this instance has interval 0.
			instance = new Task("Task string here");
		}
		return instance;
	}

	/**
	 * @return the name of this object
	 */
	public String getName() {
		return objectName;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		// Each check runs on the timer thread, so the update calls run off the UI thread.
		if (RealtimeExpressionsRecordManager.getInstance().realtimeUpdateRequired())
			RealtimeExpressionsRecordManager.getInstance().update();

		if (RealtimeChartView.getInstance().realtimeUpdateRequired())
			RealtimeChartView.getInstance().update();

		if (!RealtimeExpressionHasMap.getInstance().isEmpty())
			RealtimeManager.getInstance().forceUpdate();

		// update the auto expressions that registered external clients to this manager (task)
		RealtimeTaskExtensionManager.getInstance().updateClients();
		
		//Measure only the time it took process all update request of the task.
		long updateDuration = System.currentTimeMillis() - time;
		// Overrun is reported only when one pass takes over interval plus 10 ms; with 100 ms that
		// means more than 110 ms.
		RealtimeManager.getInstance().notifyOverrunEvent(updateDuration > interval + INTERVAL_ERROR_MARGIN );

	}

	@Override
	public String getTaskFamily() {
		// Gives the timer thread the name "Realtime Task Timer - Main".
		return "Main";
	}
}
