package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.dialogs.FindConditionDialog;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.lines.ThresholdLine;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This class is used to handle event when users click on {@link LocalMessage#currentConsumptionToolbarFind} button on
 * Tool bar of {@link ConsCurrentView} and to show {@link FindConditionDialog}.
 *
 */
public class FindAction extends AbstractCurrentConsumptionAction {
	private FindConditionModel findConditionModel;

	/**
	 * Constructor.
	 * 
	 * @param consCurrentView The parent view.
	 * @param description The {@link ActionDescription} of the action.
	 * @see {@link ActionDescription#ActionDescription(String, String)}
	 */
	public FindAction(ConsCurrentView consCurrentView, ActionDescription description) {
		super(consCurrentView, description);
		// The find model is a shared singleton, so thresholds written here are seen by the combo
		// contribution and by the find dialog.
		findConditionModel = CurrentConsumptionModel.getInstance().getFindConditionModel();
	}

	@Override
	public void run() {
		FindConditionDialog findConditionDialog = new FindConditionDialog(consCurrentView);
		findConditionDialog.open();
	}

	/**
	 * This method updates the button status when the power consumption monitor view is in default state.
	 * 
	 * @see {@link AbstractCurrentConsumptionAction#defaultState()}
	 */
	@Override
	protected void defaultState(boolean isUsingE2Emulator) {
		setEnabled(false);
	}

	/**
	 * This method updates the button status when the power consumption monitor view is in start state.
	 * 
	 * @see {@link AbstractCurrentConsumptionAction#startState()}
	 */
	@Override
	protected void startState(boolean isUsingE2Emulator) {
		setEnabled(false);
	}

	/**
	 * This method updates the button status when the power consumption monitor view is in measuring state.
	 * 
	 * @see {@link AbstractCurrentConsumptionAction#measuringState()}
	 */
	@Override
	protected void measuringState(boolean isUsingE2Emulator) {
		setEnabled(false);
	}

	/**
	 * This method updates the button status when the power consumption monitor view is in stop state.
	 * 
	 * @see {@link AbstractCurrentConsumptionAction#stopState()}
	 */
	@Override
	protected void stopState(boolean isUsingE2Emulator) {
		// Find is available only after a measurement stops, and only while markers are visible.
		setEnabled(!consCurrentView.isHideAllMarkersActionChecked());
		// The threshold lines are repositioned at every stop, so they follow any threshold values
		// changed in the model since the last stop.
		alignThresholdLinesAtStopState();
	}

	private void alignThresholdLinesAtStopState() {
		ConsCurrentServicesManager servicesManager = consCurrentView.getConsCurrentServicesManager();
		if (servicesManager != null) {
			// Defaults are derived from the measured maximum only on the first execution; later
			// stops keep whatever thresholds the model holds. The flag is cleared straight away so
			// the defaults are not recomputed.
			if (servicesManager.isFirstTimeExecution()) {
				// The maximum is truncated to int before the thresholds are derived.
				alignThresholdValuesAtFirstTimeExecution((int) consCurrentView.getMaximumInYAxisOfMeasuredData());
				servicesManager.setFirstTimeExecution(false);
			}
		}

		CurrentConsumptionLines currentConsumptionLines = consCurrentView.getCurrentConsumptionLines();
		// adjust the position
		ThresholdLine thresholdALine = currentConsumptionLines.getThresholdALine();
		thresholdALine.setPosition(findConditionModel.getStartThresholdValue());
		// Line A always marks the start threshold as the lower line, and line B marks the end
		// threshold as the upper line.
		thresholdALine.setLowerThresholdLine(true);

		ThresholdLine thresholdBLine = currentConsumptionLines.getThresholdBLine();
		thresholdBLine.setPosition(findConditionModel.getEndThresholdValue());
		thresholdBLine.setLowerThresholdLine(false);
	}

	/**
	 * This method adjusts the threshold lines at first time execution
	 * 
	 * @param maximumInYViewAxis The maximum value of current in Y view axis.
	 */
	public void alignThresholdValuesAtFirstTimeExecution(int maximumInYViewAxis) {
		// The default start threshold is 80% of the maximum current in view and the default end threshold is the
		// maximum itself, both rounded to an aligned number
		int defaultStartThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber((int)(maximumInYViewAxis * CurrentConsumptionUtilities.THRESHOLD_DEFAULT_VALUE_PERCENT), maximumInYViewAxis);
		int defaultEndThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(maximumInYViewAxis, maximumInYViewAxis);
		
		findConditionModel.setStartThresholdValue(defaultStartThresholdValue);
		findConditionModel.setEndThresholdValue(defaultEndThresholdValue);
	}
}
