/*
 * Toolbar combo that lets the user pick what the graph search looks for: one of the threshold
 * types, or monitor points when the view uses the E2 emulator. The choice is written straight into
 * the shared FindConditionModel singleton and the view's threshold lines are adjusted to match.
 * The widget exists only after createControl runs, so every method that touches it first checks
 * for null. View states arrive through updateStatus; the START state rebuilds the item list.
 */
package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This contribution provides the combo box for allowing users to select find conditions when they find
 * current consumption value pattern on the graph of {@link ConsCurrentView}.
 */
public class FindConditionContributionAction extends ControlContribution implements ICurrentConsumptionAction {
	/**
	 * Rebuilt on each refresh from the threshold type names, with the monitor-point entry appended
	 * only in E2 mode.
	 */
	private String[] findTypes;
	/**
	 * Null until the toolbar manager calls createControl.
	 */
	private Combo cbFindCondition;
	private ConsCurrentView consCurrentView;
	private FindConditionModel findConditionModel;

	/**
	 * Constructor
	 * 
	 * @param consCurrentView    The parent view.
	 * @param id                 The id of the contribution item.
	 */
	public FindConditionContributionAction(ConsCurrentView consCurrentView, String id) {
		super(id);
		this.consCurrentView = consCurrentView;
		this.findConditionModel = CurrentConsumptionModel.getInstance().getFindConditionModel();
	}

	@Override
	protected Control createControl(Composite parent) {
		// READ_ONLY stops free typing, so the text read in the listener comes from the item list
		// or from setText.
		cbFindCondition = new Combo(parent, SWT.READ_ONLY);
		// Fills the items and shows the model's current choice before the listener is attached.
		updateFindConditionCombobox();

		cbFindCondition.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CurrentConsumptionLines currentConsumptionLines = consCurrentView.getCurrentConsumptionLines();
				// Case-insensitive match on the localized monitor-point label. Any other text is
				// treated as a threshold type name and converted to its enum.
				if (LocalMessage.currentConsumptionStringMonitorPoint.equalsIgnoreCase(cbFindCondition.getText())) {
					findConditionModel.setFindType(FindConditionModel.FindType.MONITOR_POINT);
					currentConsumptionLines.hideThresholdLines(true);
				} else {
					findConditionModel.setFindType(FindConditionModel.FindType.THRESHOLD_TYPE);
					findConditionModel.setThresholdType(CurrentConsumptionUtilities
							.convertThresholdTypeToEnum(cbFindCondition.getText()));
					currentConsumptionLines.updateThresholdLineValuesForFindConditionComboBox();
				}
			}
		});
		// Starts disabled; later enablement comes only from updateStatus or setEnabled.
		cbFindCondition.setEnabled(false);
		return cbFindCondition;
	}

	@Override
	public void updateStatus(CurrentConsumptionState currentConsumptionState, boolean isUsingE2Emulator) {
		// The isUsingE2Emulator argument is not used; E2 mode is read from the view when the items
		// are rebuilt. A null state throws NullPointerException.
		switch (currentConsumptionState) {
		case DEFAULT:
			defaultState();
			break;
		case START:
			startState();
			break;
		case MEASURING:
			measuringState();
			break;
		case STOP:
			stopState();
			break;
		}
	}

	protected void stopState() {
		// Enabled after measurement unless hide-all-markers is checked, matching FindAction's STOP
		// rule.
		setEnabled(!consCurrentView.isHideAllMarkersActionChecked());
	}

	protected void measuringState() {
		setEnabled(false);
	}

	protected void startState() {
		setEnabled(false);
		// Rebuilding at each start keeps the monitor-point entry in step with the view's current
		// E2 setting.
		updateFindConditionCombobox();
	}

	private void updateFindConditionCombobox() {
		if (cbFindCondition != null) {
			findTypes = CurrentConsumptionUtilities.getThresholdTypes();
			if (consCurrentView.isUsingE2Emulator()) {
				// Add monitor points to the combobox for searching
				findTypes = CurrentConsumptionUtilities.addElement(findTypes, LocalMessage.currentConsumptionStringMonitorPoint);
			}
			cbFindCondition.setItems(findTypes);

			FindConditionModel.FindType findType = findConditionModel.getFindType();
			// If the model still says MONITOR_POINT but E2 is not in use, the combo shows the
			// threshold type instead. The model's find type is left unchanged.
			if (findType == FindConditionModel.FindType.MONITOR_POINT && consCurrentView.isUsingE2Emulator()) {
				// find monitor points if it is using E2
				cbFindCondition.setText(LocalMessage.currentConsumptionStringMonitorPoint);
			} else {
				// re-set the threshold ranges
				consCurrentView.getCurrentConsumptionLines().updateThresholdLines();

				cbFindCondition.setText(CurrentConsumptionUtilities.convertThresholdTypeToString(findConditionModel
						.getThresholdType()));
			}
		}
	}

	protected void defaultState() {
		setEnabled(false);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Skips a missing or disposed widget so calls before creation or after disposal do
		// nothing.
		if (cbFindCondition != null && !cbFindCondition.isDisposed()) {
			cbFindCondition.setEnabled(isEnabled);
		}
	}

	public void setText(String str) {
		if ((cbFindCondition != null) && !cbFindCondition.isDisposed()) {
			cbFindCondition.setText(str);
		}

	}
}
