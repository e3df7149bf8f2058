/*
 * Toggle that stores its checked state as the synchronize-source-view setting in the
 * find-condition model of the shared model singleton, not in the view. It is enabled only in the
 * stopped state, and there only when the view reports the emulator and isSupported. The start,
 * measuring and default states disable it.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action updates SynchronizeSourceView setting<br>
 */
public class SynchronizeSourceViewAction extends AbstractCurrentConsumptionAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public SynchronizeSourceViewAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);

		this.setChecked(false);
	}

	@Override
	public void run() {
		// Only the model flag changes here, and this action sends no notification to the view.
		CurrentConsumptionModel.getInstance().getFindConditionModel().setSynchronizeSourceView(isChecked());
	}

	@Override
	protected void defaultState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	protected void startState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	protected void measuringState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	protected void stopState(boolean isEmulator) {
		setEnabled(isEmulator && consCurrentView.isSupported());
	}
}
