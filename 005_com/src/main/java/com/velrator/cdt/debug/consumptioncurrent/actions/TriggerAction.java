/*
 * Opens the trigger condition dialog for the view when run. On the emulator it is enabled in the
 * stopped state, and at start only if the view also reports isSupported. The measuring and default
 * states disable it. The constructor sets a separate disabled icon, so the toolbar shows a
 * distinct image whenever the action is disabled.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionResource;
import com.velrator.cdt.debug.consumptioncurrent.dialogs.TriggerConditionDialog;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action executes Trigger Action.<br>
 */
public class TriggerAction extends AbstractCurrentConsumptionAction {

	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public TriggerAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
		setDisabledImageDescriptor(CurrentConsumptionResource.DISABLED_TRIGGER_ICON);
	}

	@Override
	public void run() {
		TriggerConditionDialog dialog = new TriggerConditionDialog(consCurrentView);
		// A new dialog is built and opened on every run, and its result is not read by this
		// action.
		dialog.open();
	}

	@Override
	public void stopState(boolean isEmulator) {
		setEnabled(isEmulator);

	}

	@Override
	public void measuringState(boolean isEmulator) {
		setEnabled(false);
	}

	@Override
	public void startState(boolean isEmulator) {
		setEnabled(isEmulator && consCurrentView.isSupported());
	}

	@Override
	public void defaultState(boolean isEmulator) {
		setEnabled(false);
	}

}
