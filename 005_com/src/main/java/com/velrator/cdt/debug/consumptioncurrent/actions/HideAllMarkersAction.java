/*
 * Toggle that tells the view to hide or show all chart markers according to its own checked state.
 * It is enabled only in the stopped state. The start, measuring and default states disable it, and
 * the emulator flag plays no part in any state.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action executes hide All Markers.<br>
 */
public class HideAllMarkersAction extends AbstractCurrentConsumptionAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public HideAllMarkersAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
		setChecked(false);
	}

	@Override
	public void run() {
		// The checked state is read at run time and forwarded unchanged, so marker visibility
		// follows the toggle.
		consCurrentView.hideAllMarkersInChartView(isChecked());
	}

	@Override
	public void stopState(boolean isEmulator) {
		setEnabled(true);
	}

	@Override
	public void measuringState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	public void startState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	public void defaultState(boolean isEmulator) {
		setEnabled(false);
	}
}
