/*
 * Shows one chosen condition in a read-only text field, with a "..." button that opens a condition
 * selector dialog to change it. Candidate conditions are gathered again on each browse or lookup
 * by getAllConditions from up to three sources: the wizard's custom conditions, the project's pack
 * conditions and a list passed to init(List). Callers should set sources through an init overload
 * before setSelectedCondition or browsing, because with no sources the list is empty and lookups
 * find nothing. The choice is kept in selectedCondition, and getCondition returns it, or null
 * until something is selected.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCProjectConfigurationHelper;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs.DlgConditionSelector;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ConditionsSelectionComposite extends Composite {

	private static final String	CONDITION_TOOLTIP			= Messages.ConditionsSelectionComposite_Condition_Tooltip;

	private Text				textCondition;

	private ConditionSet selectedCondition;
	private DDSCUserPackExportData wizardData = null;
	private DDSCProjectConfigurationHelper projectConfigHelper = null;

	private List<ConditionSet> availableConditions = new ArrayList<>();

	public ConditionsSelectionComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout(2, false));

		// GridData is attached only when the parent uses GridLayout, since other layouts expect
		// their own layout data type.
		if(parent.getLayout() instanceof GridLayout) {
			GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			this.setLayoutData(gd_composite);
		}

        // Read-only, so the value can change only through the dialog or the setter methods.
        textCondition = new Text(this, SWT.BORDER | SWT.READ_ONLY);
        textCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        textCondition.setToolTipText(CONDITION_TOOLTIP);

        Button btnBrowseCondition = new Button(this, SWT.PUSH);
        btnBrowseCondition.setText("..."); //$NON-NLS-1$
        btnBrowseCondition.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        btnBrowseCondition.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		doBrowseCondition();
        	}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Builds the display text from the id, plus the pack name in brackets when there is one: id
	 * "C1" in pack "P" shows "C1  [P]", and an empty pack name shows just "C1"; condition must not
	 * be null.
	 */
	private void selectCondition(ConditionSet condition) {
		selectedCondition = condition;
		StringBuilder sbCondition = new StringBuilder();
		sbCondition.append(selectedCondition.getConditionId());
		if(!selectedCondition.getParentPackName().isEmpty()) {
			sbCondition.append("  ["); //$NON-NLS-1$
			sbCondition.append(selectedCondition.getParentPackName());
			sbCondition.append("]"); //$NON-NLS-1$
		}
		textCondition.setText(sbCondition.toString());
	}

	/**
	 * Only the first returned selection is used; Cancel or an empty selection leaves the previous
	 * choice unchanged.
	 */
	private void doBrowseCondition() {
		List<ConditionSet> conditions = getAllConditions();

		DlgConditionSelector dlgConditionSelector = new DlgConditionSelector(getShell(), conditions, false);
		if(selectedCondition != null) {
			// Preselects the current choice so the dialog opens on it.
			dlgConditionSelector.setInitialSelections(Arrays.asList(new ConditionSet[]{selectedCondition}));
		}
		if (dlgConditionSelector.open() == IDialogConstants.OK_ID) {
			List<ConditionSet> selectedConditions = dlgConditionSelector.getSelectedConditions();
			if (!selectedConditions.isEmpty()) {
				selectCondition(selectedConditions.get(0));
			}
		}
	}

	/**
	 * Concatenates the sources in a fixed order (wizard custom, project pack, then init list) into
	 * a new list without removing duplicates, so the same condition can appear more than once.
	 */
	protected List<ConditionSet> getAllConditions() {
		List<ConditionSet> conditions = new ArrayList<>();
		if(wizardData != null) {
			conditions.addAll(wizardData.getCustomConditions());
		}
		if(projectConfigHelper != null) {
			List<ConditionSet> existingConditions = projectConfigHelper.getAllPackConditions();
			conditions.addAll(existingConditions);
		}
		if(!availableConditions.isEmpty()) {
			conditions.addAll(availableConditions);
		}
		return conditions;
	}


	/**
	 * Linear search needing an exact match on both id and pack name; the first hit in
	 * getAllConditions order wins, so a wizard custom condition takes precedence over a pack
	 * condition with the same pair; returns null when none matches.
	 */
	private ConditionSet findCondition(String conditionID, String parentPackShortName) {
		List<ConditionSet> conditions = getAllConditions();
		for(ConditionSet condition:conditions) {
			if(condition.getConditionId().equals(conditionID) && condition.getParentPackName().equals(parentPackShortName)) {
				return condition;
			}
		}
		return null;
	}

	/**
	 * Replaces any earlier references, so later calls switch the sources that getAllConditions
	 * reads.
	 */
	public void init(DDSCProjectConfigurationHelper projectConfigHelper, DDSCUserPackExportData wizardData) {
		this.projectConfigHelper = projectConfigHelper;
		this.wizardData = wizardData;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate duplicate entries.
	 */
	public void init(List<ConditionSet> conditions) {
		this.availableConditions.addAll(conditions);
	}

	public void setDefaultCondition(ConditionSet defaultCondition) {
		// A null default is ignored and keeps the current selection.
		if(defaultCondition != null) {
			selectCondition(defaultCondition);
		}
	}

	public void setSelectedCondition(String defaultConditionID, String parentPackShortName) {
		// A null or empty id is ignored, and an id with no matching condition also leaves the
		// current selection as it is.
		if((defaultConditionID != null) && (!defaultConditionID.isEmpty())) {
			ConditionSet foundCondition = findCondition(defaultConditionID, parentPackShortName);
			if(foundCondition != null) {
				selectCondition(foundCondition);
			}
		}
	}

	/**
	 * setMessage shows a hint only while the field is empty, so it vanishes once a condition is
	 * displayed.
	 */
	public void setOptionalMessage(boolean showOptionalMessage) {
		if(textCondition != null) {
			if(showOptionalMessage) {
				textCondition.setMessage("<Optional>");
			} else {
				textCondition.setMessage(""); //$NON-NLS-1$
			}
		}
	}

	public ConditionSet getCondition() {
		return selectedCondition;
	}

}
