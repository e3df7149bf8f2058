/*
 * Start-measurement variant that reports no rebuild request to its base class. It is enabled only
 * where the view supports rebuilding, because otherwise the plain start action already asks for no
 * rebuild. The start state also requires the emulator and isSupported, while the stop state
 * requires only the emulator.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action executes Start Measurement Without Rebuild.<br>
 */
public class StartMeasurementWithoutRebuildAction extends AbstractStartMeasurementAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public StartMeasurementWithoutRebuildAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
	}

	@Override
	protected boolean getRebuildRequest() {
		// Always false, unlike the plain start action, which returns the view's rebuild support.
		return false;
	}

	@Override
	protected void startState(boolean isUsingE2Emulator) {
		setEnabled(isUsingE2Emulator && consCurrentView.isSupportRebuild() && consCurrentView.isSupported());
	}

	@Override
	protected void stopState(boolean isUsingE2Emulator) {
		setEnabled(isUsingE2Emulator && consCurrentView.isSupportRebuild());
	}
}
