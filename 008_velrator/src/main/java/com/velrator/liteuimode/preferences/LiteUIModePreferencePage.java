/*
 * Shows one checkbox that switches a single workbench activity on or off and writes the result
 * back when OK is pressed. init copies the enabled activity ids into a mutable set. createContents
 * reads that set for the checkbox's initial state, and setLiteUIMode edits it, so init must run
 * before createContents. Checking the box adds the activity. Unchecking removes it together with
 * every activity that requires it, directly or transitively.
 */
package com.velrator.liteuimode.preferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IActivityRequirementBinding;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class LiteUIModePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {


	private static final String ACTIVITY_ID = "com.velrator.ide.ui.activity.hiddenThirdParty";
	private Button btnDisLiteUIMode;

	private IWorkbenchActivitySupport activitySupport;

	private IActivityManager activityManager;

	/**
	 * Copy of the enabled ids taken in init. It is edited on OK and then handed whole to
	 * setEnabledActivityIds.
	 */
	private Set<String> enableActIDset;

	public LiteUIModePreferencePage() {
		setTitle(Messages.liteUIModePage);
	}

	@Override
	protected Control createContents(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));


		label.setText(Messages.liteUIModeLabelText);

		btnDisLiteUIMode = new Button(container, SWT.CHECK);
		btnDisLiteUIMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnDisLiteUIMode.setText(Messages.liteUIModeCheckboxText);
		// The box starts checked exactly when the activity was enabled when the page opened.
		btnDisLiteUIMode.setSelection(enableActIDset.contains(ACTIVITY_ID));

		return container;
	}

	@Override
	public void init(IWorkbench workbench) {

		activitySupport = workbench.getActivitySupport();
		activityManager = activitySupport.getActivityManager();

		enableActIDset = new HashSet<>(activityManager.getEnabledActivityIds());
	}

	// Collects the given activity and all activities that require it, transitively
	private Set<String> getDependencies(final IActivityManager activityManager, final String activityId) {

		Set<String> set = new HashSet<>();

		Iterator<?> i = activityManager.getDefinedActivityIds().iterator();
		while (i.hasNext()) {
			IActivity activity = activityManager.getActivity((String) i.next());

			Iterator<?> j = activity.getActivityRequirementBindings().iterator();

			while (j.hasNext()) {

				IActivityRequirementBinding binding = (IActivityRequirementBinding) j.next();

				if (binding != null && activityId.equals(binding.getRequiredActivityId())) {
					// Recursing from the requiring activity follows chains of requirements. If A
					// requires B and B requires the target, the result is {target, B, A}.
					set.addAll(getDependencies(activityManager, activity.getId()));
				}
			}
		}

		// The target itself is always included, so unchecking removes it even when no other
		// activity requires it.
		set.add(activityId);

		return set;
	}

	@Override
	public boolean performOk() {

		setLiteUIMode();

		return super.performOk();
	}

	private void setLiteUIMode() {
		if (btnDisLiteUIMode.getSelection()) {
			enableActIDset.add(ACTIVITY_ID);
		} else {
			Set<String> dependencies = getDependencies(activityManager, ACTIVITY_ID);
			enableActIDset.removeAll(dependencies);
		}

		// Replaces the whole enabled set, so other activities keep the state captured in init.
		activitySupport.setEnabledActivityIds(enableActIDset);
	}
}
