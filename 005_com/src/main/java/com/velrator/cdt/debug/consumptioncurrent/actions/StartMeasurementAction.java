package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action executes start and rebuild Measurement.<br>
 */
public class StartMeasurementAction extends AbstractStartMeasurementAction {

	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public StartMeasurementAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
	}

	@Override
	protected boolean getRebuildRequest() {
		// A rebuild is requested only when the view reports that it supports one.
		return consCurrentView.isSupportRebuild();
	}

	@Override
	protected void startState(boolean isUsingE2Emulator) {
		// At start the action needs both the E2 emulator and target support. After a stop, only
		// the emulator is checked.
		setEnabled(isUsingE2Emulator && consCurrentView.isSupported());
	}

	@Override
	protected void stopState(boolean isUsingE2Emulator) {
		setEnabled(isUsingE2Emulator);
	}
}
