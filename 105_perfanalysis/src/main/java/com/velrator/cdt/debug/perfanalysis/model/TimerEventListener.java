/*
 * Watches eventpoint changes for one debug session and prompts the user when new performance-timer
 * start or stop eventpoints appear. The constructor looks up the session's eventpoint manager and
 * registers itself; removeEventpointListener undoes that. On each change the start and stop
 * eventpoint counts are compared with the last seen values, and any increase schedules a UI-thread
 * check that either asks the user to open the performance analysis view or, when it is open,
 * enables analysis and warns about timers that enabled eventpoints use but the session has not
 * enabled.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.eventpoints.core.IEventpointListener;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisPlugin;
import com.velrator.cdt.debug.perfanalysis.dialog.TimerWarningPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class TimerEventListener implements IEventpointListener {
	private PerfAnalysisSessionModel sessionModel;
	private IEventpointManager eventpointManager;
	/**
	 * Counts seen at the previous change, starting at 0; they let eventpointChanged react only to
	 * increases.
	 */
	private int currentTimerStartEventCount;
	private int currentTimerStopEventCount;

	public TimerEventListener(PerfAnalysisSessionModel sessionModel) {
		this.sessionModel = sessionModel;
		registerEventpointManager();
	}

	/**
	 * The tracker is needed only for the lookup and is disposed at once, while the manager
	 * reference is kept for unregistering. With no manager found, nothing is registered and the
	 * later null checks turn every call into a no-op.
	 */
	private void registerEventpointManager() {
		DsfServicesTracker servicesTracker = new DsfServicesTracker(PerfAnalysisPlugin.getBundleContext(),
				sessionModel.getSessionID());
		eventpointManager = servicesTracker.getService(IEventpointManager.class);
		servicesTracker.dispose();

		if (eventpointManager != null) {
			eventpointManager.addEventpointListener(this);
		}
	}

	public void removeEventpointListener() {
		if (eventpointManager != null) {
			eventpointManager.removeEventpointListener(this);
		}
	}

	@Override
	public void eventpointAdded(EventActionType type) {
	}

	@Override
	public void eventpointRemoved(EventActionType type) {
	}

	@Override
	public void eventpointChanged() {
		
		if (eventpointManager != null && eventpointManager.getModel() != null) {
			EventpointCombination timerStartCombination = eventpointManager.getModel()
					.getCombination(EventActionType.PerfStart);
			int timerStartEventcount = timerStartCombination.getCurrentCounts()
					.getCurrentEventpoints();

			EventpointCombination timerStopCombination = eventpointManager.getModel()
					.getCombination(EventActionType.PerfStop);
			int timerStopEventcount = timerStopCombination.getCurrentCounts()
					.getCurrentEventpoints();

			// Only growth in either count prompts; for example starts going from 1 to 2 prompt,
			// while 2 to 1 does not but lowers the baseline, so a later 1 to 2 prompts again.
			if (timerStartEventcount > currentTimerStartEventCount
					|| timerStopEventcount > currentTimerStopEventCount) {
				suggestEnabledTimers();
			}
			
			currentTimerStartEventCount = timerStartEventcount;
			currentTimerStopEventCount = timerStopEventcount;
		}
	}

	@Override
	public void eventpointDMChanged(EventpointsModel currentModel) {
	}
	
	private void suggestEnabledTimers() {
		// Workbench and dialog calls must run on the UI thread, so the check is posted there and
		// this listener returns immediately.
		Display.getDefault()
				.asyncExec(new Runnable() {
					@Override
					public void run() {

						// Falls back to the first workbench window when none is active. Without an
						// active page, the view is treated as not open.
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						if (window == null && PlatformUI.getWorkbench().getWorkbenchWindows().length > 0) {
							window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
						}
						if (window == null) {
							return;
						}
						IWorkbenchPage page = window.getActivePage();
						IViewReference viewRef[] = page != null ? page.getViewReferences() : new IViewReference[0];
						//if performance analysis view not open then show popupdialog
						boolean isPerfAnalysisViewOpenned = false;
						for (int i = 0; i < viewRef.length; i++) {
							if (viewRef[i].getId()
									.equals("com.velrator.cdt.debug.performanceanalysis.views.PerformanceAnalysisView")) {
								isPerfAnalysisViewOpenned = true;
								break;
							}
						}
						if (!isPerfAnalysisViewOpenned) {
							Shell shell = window.getShell();
							TimerWarningPopupDialog popupDialog = new TimerWarningPopupDialog(shell,
									PerfAnalysisMessages.PerfAnalysisView_TimerEventAdded_PopupDialog, null,
									PerfAnalysisMessages.PerfAnalysisView_OpenView_PopupDialog);
							popupDialog.open();
						} else {
							// With the view open, analysis is switched on for the session before
							// checking for timers that eventpoints use but the session has not
							// enabled.
							sessionModel.setPerfAnalysisEnabled(true);
							if (!getUnEnabledTimres().isEmpty()) {
								Shell shell = window.getShell();
								TimerWarningPopupDialog popupDialog = new TimerWarningPopupDialog(shell,
										PerfAnalysisMessages.PerfAnalysisView_TimerEventAdded_PopupDialog, null,
										PerfAnalysisMessages.PerfAnalysisView_EnableTimer_PopupDialog);
								popupDialog.open();

							}
						}

					}
				});

	}

	/**
	 * Collects the timer ids of enabled start and stop eventpoints whose timer the session has not
	 * enabled, each id once, so a timer used by both a start and a stop eventpoint appears a
	 * single time. Disabled eventpoints are ignored, and each child of the combinations is cast to
	 * EventpointEvent.
	 */
	private List<String> getUnEnabledTimres() {
		List<String> unEnabledTimres = new ArrayList<String>();
		EventpointCombination timerStartCombination = eventpointManager.getModel()
				.getCombination(EventActionType.PerfStart);
		Object[] timerStartEvents =  timerStartCombination.getChildren();
		for (Object event : timerStartEvents) {
			if (((EventpointEvent) event).isEnabled()) {
				String timerID = ((EventpointEvent) event).getTimerInfo();
				if (!sessionModel.isTimerEnabled(timerID) && !unEnabledTimres.contains(timerID)) {
					unEnabledTimres.add(timerID);
				}
			}
		}

		EventpointCombination timerStopCombination = eventpointManager.getModel()
				.getCombination(EventActionType.PerfStop);
		Object[] timerStopEvents =  timerStopCombination.getChildren();
		for (Object event : timerStopEvents) {
			if (((EventpointEvent) event).isEnabled()) {
				String timerID = ((EventpointEvent) event).getTimerInfo();
				if (!sessionModel.isTimerEnabled(timerID) && !unEnabledTimres.contains(timerID)) {
					unEnabledTimres.add(timerID);
				}
			}
		}
		return unEnabledTimres;
	}

}
