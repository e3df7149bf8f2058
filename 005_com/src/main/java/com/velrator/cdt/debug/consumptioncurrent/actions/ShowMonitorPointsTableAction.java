/*
 * Toggle that shows or hides the monitor points table and keeps the table's visibility in step
 * with the measurement state. The start state re-applies the checked state only on the emulator.
 * The default state forces the table hidden. The measuring and stopped states change only the
 * enabled flag.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action executes show or hide Monitor points table.<br>
 */
public class ShowMonitorPointsTableAction extends AbstractCurrentConsumptionAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public ShowMonitorPointsTableAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);

		this.consCurrentView = consCurrentView;
		setChecked(false);
	}

	@Override
	public void run() {
		consCurrentView.showMonitorPointsTable(isChecked());
	}

	@Override
	protected void startState(boolean isEmulator) {
		setEnabled(isEmulator && consCurrentView.isSupported());
		// On a non-emulator target isEmulator && isChecked() is false, so the table is hidden even
		// when the toggle is checked. The checked state itself is left unchanged.
		consCurrentView.showMonitorPointsTable(isEmulator && isChecked());
	}

	@Override
	protected void measuringState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	protected void stopState(boolean isEmulator) {
		// In the stopped state the action is enabled for the emulator without the isSupported
		// check used at start.
		setEnabled(isEmulator);
	}

	@Override
	protected void defaultState(boolean isEmulator) {
		setEnabled(false);
		consCurrentView.showMonitorPointsTable(false);
	}
}
