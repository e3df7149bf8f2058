/*
 * Runs the FileRecording real-time task, which polls the expressions record manager singleton and
 * updates it when it reports an update is needed.
 */
package com.velrator.cdt.debug.realtimemanager.internal;

import com.velrator.cdt.debug.realtimemanager.expressions.RealtimeExpressionsRecordManager;

public class FileRecordingRealtimeTask extends AbstractRealtimeTask {
	private static final String TASK_FAMILY_NAME = "FileRecording";

	public FileRecordingRealtimeTask() {
		super(RealtimeExpressionsRecordManager.getInstance(), TASK_FAMILY_NAME);
	}

}
