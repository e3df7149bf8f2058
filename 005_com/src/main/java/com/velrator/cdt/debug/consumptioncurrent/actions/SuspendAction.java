/*
 * Asks the view to suspend the debug session. It is enabled only while measuring on the E2
 * emulator, and every other state disables it. Any exception from the suspend call is caught and
 * logged with its message, so a failure never propagates out of run.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action suspends the debug session.<br>
 */
public class SuspendAction extends AbstractCurrentConsumptionAction {

	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public SuspendAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
	}

	@Override
	public void run() {
		try {
			consCurrentView.suspendDebugSession();
		} catch (Exception e) {
			// Logging is the only handling here, and the action's enabled state is left as it was
			// after a failure.
			Activator.logError(e.getMessage(), e);
		}
	}

	@Override
	protected void defaultState(boolean isUsingE2Emulator) {
		setEnabled(false);
	}

	@Override
	protected void startState(boolean isUsingE2Emulator) {
		setEnabled(false);
	}

	@Override
	protected void measuringState(boolean isUsingE2Emulator) {
		setEnabled(isUsingE2Emulator);
	}

	@Override
	protected void stopState(boolean isUsingE2Emulator) {
		setEnabled(false);
	}
}
