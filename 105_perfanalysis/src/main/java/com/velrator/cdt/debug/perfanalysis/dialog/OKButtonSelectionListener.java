/*
 * Handles the OK button of the timer details dialog by copying the dialog's choices into the timer
 * node and its details. The link-timer choice is written to the timer and, through the controller
 * singleton, to the session model that owns the view model; the controller does nothing if no
 * session model holds that view model. The tree refresh is only queued, and the session model is
 * marked changed at the end.
 */
package com.velrator.cdt.debug.perfanalysis.dialog;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;
import com.velrator.cdt.debug.perfanalysis.views.PerfAnalysisView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

/**
 * Selection Listener for OK button in the TimerDetails Dialog.
 */

public class OKButtonSelectionListener implements SelectionListener {

	/**
	 * Node whose timer details are overwritten from the dialog on each OK press.
	 */
	private TimerDetailsNode timerDetailsNode;
	private TimerDetailsDialog timerDetailsDialog;
	private PerfAnalysisViewModel viewModel;
	private PerfAnalysisView view;
	private TimerDetailsDialog dialog;

	/**
	 * Constructor
	 */
	public OKButtonSelectionListener(PerfAnalysisView view, TimerDetailsNode timerDetailsNode,
			TimerDetailsDialog timerDetailsDialog, PerfAnalysisViewModel viewModel) {
		this.view = view;
		this.timerDetailsNode = timerDetailsNode;
		this.timerDetailsDialog = timerDetailsDialog;
		this.viewModel = viewModel;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		/* Apply the selected timer type; no selection switches the timer off */
		if (timerDetailsDialog.getSelectedTimerType() != null) {
			// Picking the timer's current type again keeps that type and clears the mode-changed
			// flag; for example, current type A and selected type A gives false, while selected
			// type B sets B and gives true.
			if (timerDetailsNode.getTimerDetails().getTimerType() == timerDetailsDialog.getSelectedTimerType()) {
				timerDetailsNode.setModeChanged(false);
			} else {
				timerDetailsNode.getTimerDetails().setTimerType(timerDetailsDialog.getSelectedTimerType());
				timerDetailsNode.setModeChanged(true);
			}
		} else {
			// With no type selected, the timer is switched off and counted as a mode change, even
			// if it was already off.
			timerDetailsNode.getTimerDetails().setTimerType(ITimerDetails.TimerType.PERF_OFF);
			timerDetailsNode.setModeChanged(true);
		}

		timerDetailsNode.getTimerDetails().setLinkTimer(timerDetailsDialog.isLinkTimerSelected());
		// Sets the session-wide link flag as well as the flag on this one timer.
		PerfAnalysisController.getInstance().setLinkTimers(viewModel, timerDetailsDialog.isLinkTimerSelected());
		// SWT calls this listener on the UI thread, so the queued refresh runs after this method
		// returns and shows the overflow, run-once and reset values set below.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				view.getTreeViewer().refresh();
			}
		});
		timerDetailsNode.getTimerDetails().setBrkOnOFlow(timerDetailsDialog.isBrkOnOFlowSelected());
		timerDetailsNode.getTimerDetails().setWrpOnOFlow(timerDetailsDialog.isWrpOnOFlowSelected());
		timerDetailsNode.getTimerDetails().setRunOnceOnly(timerDetailsDialog.isRunOnceOnlySelected());
		// The reset flag is kept on the node itself, not in its timer details.
		timerDetailsNode.setResetBeforeRun(timerDetailsDialog.isResetTimerSelected());
		/* Always set the Model changed to true */
		PerfAnalysisController.getInstance().setModelChanged(viewModel, true);
	}
}
