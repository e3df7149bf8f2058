/*
 * Keeps one expression recorder per debug session and drives all of them from the realtime update
 * loop. startRecording creates the state for the selected session on first use and tells the
 * RealtimeManager that the file recording task has work. stopRecording clears that flag once no
 * session is still recording. realtimeUpdateRequired gates update, which passes each session's
 * current context to its recorder. The helper tracks sessions, their state and the selection, and
 * the start/stop command is refreshed whenever the selection changes.
 */
package com.velrator.cdt.debug.realtimemanager.expressions;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.internal.FileRecordingRealtimeTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Manages the file recording of real-time expressions per debug session
 */
public class RealtimeExpressionsRecordManager implements IRealtimeUpdate {
	
	/**
	 * Created lazily by getInstance under the class lock; the constructor is private, so this is
	 * the only instance.
	 */
	private static RealtimeExpressionsRecordManager instance;           // singleton
	
	/*
	 *  state per DSF session
	 */
	private static class RecordState {
		protected final RealtimeExpressionsRecorder recorder;
		protected RecordState(String sessionId) {
			recorder = new RealtimeExpressionsRecorder(sessionId);
		}
	}

	/**
	 * Maps session ids to RecordState and knows which session is selected and which sessions are
	 * active.
	 */
	private RealTimeClientHelper<RecordState> realTimeClientHelper; 

	private RealtimeExpressionsRecordManager() 
	{ 
		realTimeClientHelper = new RealTimeClientHelper<RecordState>(RealtimeManagerPlugin.getBundleContext()) { 
			@Override
			public void debugContextSelectionChanged(IDMContext dmc, String id) {
				super.debugContextSelectionChanged(dmc, id);
				// isStarted and isStopping answer for the selected session, so a new selection can
				// change what the start/stop command should show.
				refreshUIElements();
			}

			private void refreshUIElements() {
			      // Runs on the display thread and falls back to the workbench-level command
			      // service when no window is active.
			      Display.getDefault().asyncExec(() -> {
					  IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					  ICommandService commandService = window != null ? window.getService(ICommandService.class)
							  : PlatformUI.getWorkbench().getService(ICommandService.class);
					  if (commandService != null) {
						  commandService.refreshElements("com.velrator.cdt.debug.realtimemanager.commands.StartStopRecording", null);
					  } 
			      });
			};
		}; 
	} 

	public static synchronized RealtimeExpressionsRecordManager getInstance()
	{ 
		if(instance == null) { 
			instance = new RealtimeExpressionsRecordManager(); 
		} 
		return instance; 
	} 
	
	/**
	 * @return true when started
	 */ 
	public boolean isStarted() {
		// A session that has never been recorded has no state yet and reports false.
		RecordState stateData = realTimeClientHelper.getStateData(realTimeClientHelper.getSelectedSessionId());
		if (stateData != null) {
			return stateData.recorder.isStarted();
		}
		return false;
	}

	public void startRecording(FileRecordingOptions fileRecordingOptions) {
		String selectedSessionId = realTimeClientHelper.getSelectedSessionId();
		RecordState stateData = realTimeClientHelper.getStateData(selectedSessionId);   
		// The first start in a session creates and stores its state; later starts reuse the same
		// recorder.
		if (stateData == null) {
			stateData = new RecordState(selectedSessionId);
			realTimeClientHelper.putStateData(selectedSessionId, stateData);
		}
		stateData.recorder.startRecording(fileRecordingOptions);
		// Marks the file recording task as having work so the realtime manager runs it.
		RealtimeManager.getInstance().setHasTaskToRun(FileRecordingRealtimeTask.class, true);
	}

	/**
	 * @return true when stopping
	 */ 
	public boolean isStopping() {
		RecordState stateData = realTimeClientHelper.getStateData(realTimeClientHelper.getSelectedSessionId());
		if (stateData != null) {
			return stateData.recorder.isStopping();
		}
		return false;
	}

	public void stopRecording() {
		String selectedSessionId = realTimeClientHelper.getSelectedSessionId();
		RecordState stateData = realTimeClientHelper.getStateData(selectedSessionId);
		// Stopping a session that was never started does nothing and leaves the task flag
		// unchanged.
		if (null == stateData) {
			return;
		}
		stateData.recorder.stopRecording();
		// Other sessions may still be recording, so the task flag is cleared only when none is.
		if (!hasActiveFileRecording()) {
			RealtimeManager.getInstance().setHasTaskToRun(FileRecordingRealtimeTask.class, false);
		}
	}

	@Override
	public boolean realtimeUpdateRequired() {
		// An update is needed only when realtime expressions exist, some session is active and at
		// least one recording is running.
		if (RealtimeExpressionHasMap.getInstance().isEmpty()
				|| !realTimeClientHelper.isSomeSessionActive()
				|| !hasActiveFileRecording())
		{
			return false;
		}
		return true;
	}

	/** 
	 * @return true if there is at least one ongoing recording
	 */
	public boolean hasActiveFileRecording() {
		// Iterates over a copy of the map so that sessions added meanwhile do not disturb the
		// loop. A recorder counts only if it is started with no stop pending; one that is
		// mid-update with a stop requested counts as inactive.
		Map<String, RecordState> sessions = new HashMap<String, RecordState>(realTimeClientHelper.getStateDataMap()); 
		Iterator<Map.Entry<String, RecordState>> iterator = sessions.entrySet().iterator(); 
		while (iterator.hasNext()) 
		{ 
			Map.Entry<String, RecordState> recordStateEntry = iterator.next();
			RecordState recordState = recordStateEntry.getValue();
			if (recordState != null 
					&& !recordState.recorder.isStopping()
					&& recordState.recorder.isStarted()
					) 
			{ 
				return true; 
			}
		}
		return false;
	}
	
	@Override
	public void update() {
		Map<String, RecordState> sessions = new HashMap<String, RecordState>(realTimeClientHelper.getStateDataMap());
		for (Map.Entry<String, RecordState> recordStateEntry : sessions.entrySet()) {
			String sessionId = recordStateEntry.getKey();
			// Sessions that are not in an updatable state are skipped this round and keep their
			// recorder state.
			if (realTimeClientHelper.isInRealtimeUpdatableState(sessionId)) {
				RecordState recordState = recordStateEntry.getValue();
				if( recordState != null) {
					IDMContext context = realTimeClientHelper.getContext(sessionId);
					recordState.recorder.update(context);
				}
			}
		}
	}	
}
