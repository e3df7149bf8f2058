/*
 * Lets the user choose the coverage acquisition mode of the session behind a view model.
 * createDialogArea builds a group, then calls createControls to make the label and the read-only
 * combo, then bindData to list every CoverageAcquisitionMode, select the session's current mode
 * and enable the combo only if the controller supports mode changes for this view model. okPressed
 * writes the chosen mode back to the session model, but only when the combo is enabled; Cancel
 * changes nothing.
 */
package com.velrator.cdt.debug.coverage.popupaction;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageModel.CoverageAcquisitionMode;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CoverageSettingsDialog extends TitleAreaDialog {
	/**
	 * Created in createControls, so it is null until the dialog area exists; bindData and
	 * okPressed both rely on it.
	 */
	private ComboViewer acquisitionModeCombo;

	/**
	 * Key for looking up the session model through the controller singleton, both when binding and
	 * when OK is pressed.
	 */
	private CoverageViewModel viewModel;

	public CoverageSettingsDialog(Shell parentShell, CoverageViewModel viewModel) {
		super(parentShell);
		this.viewModel = viewModel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.getShell().setText(Messages.Coveragesettings_title);

		Group container = new Group(area, SWT.NONE);
		container.setLayoutData(
				new GridData(GridData.FILL_BOTH));
		container.setLayout(new GridLayout(1, false));

		setTitle(Messages.Coveragesettings_3);
		setMessage(Messages.Coveragesettings_description);

		// createControls must run before bindData, because bindData dereferences the combo that
		// createControls creates.
		createControls(container);
		bindData();

		return area;

	}

	private void createControls(Composite container) {
		Composite aquisitionModeComposite = new Composite(container, SWT.NONE);
		aquisitionModeComposite
				.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two columns: the label on the left and the combo filling the rest of the row.
		aquisitionModeComposite.setLayout(new GridLayout(2, false));

		Label aquisitionModeLbl = new Label(aquisitionModeComposite, SWT.NONE);
		aquisitionModeLbl
				.setText(Messages.Coveragesettings_lblNewLabel_1_text);
		acquisitionModeCombo = new ComboViewer(aquisitionModeComposite,
				SWT.DROP_DOWN | SWT.READ_ONLY);
		acquisitionModeCombo.getCombo()
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

	}

	private void bindData() {

		acquisitionModeCombo.setContentProvider(new ArrayContentProvider());
		acquisitionModeCombo.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				// The cast holds because the input holds only CoverageAcquisitionMode values.
				return ((CoverageAcquisitionMode) element).text;
			}
		});

		// get session model
		CoverageSessionModel sessionModel = CoverageController.getInstance()
				.getSessionModel(viewModel);

		// The input is set before the selection so that the session's current mode matches a
		// listed element and shows as selected.
		acquisitionModeCombo.setInput(CoverageAcquisitionMode.values());
		// bind acquisition mode
		acquisitionModeCombo
				.setSelection(new StructuredSelection(sessionModel.getCoverageAcquisitionMode()));
		acquisitionModeCombo.getCombo().setEnabled(
				CoverageController.getInstance().isAcquisitionModeSupported(viewModel));
	}

	@Override
	protected void okPressed() {
		// A disabled combo means mode changes are not supported, so the session keeps its current
		// mode.
		if (acquisitionModeCombo.getCombo().getEnabled()) {
			CoverageSessionModel sessionModel = CoverageController.getInstance()
					.getSessionModel(viewModel);
			CoverageAcquisitionMode selectedMode = (CoverageAcquisitionMode) ((StructuredSelection) acquisitionModeCombo
					.getSelection()).getFirstElement();
			sessionModel.setCoverageAcquisitionMode(selectedMode);
		}
		super.okPressed();
	}

}
