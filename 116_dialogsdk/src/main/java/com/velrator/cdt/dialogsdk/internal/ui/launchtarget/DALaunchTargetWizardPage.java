/*
 * Wizard page with four text fields (name, boot, device, board) for a launch target, prefilled
 * from the target when one is being edited. The ids of existing targets of the same type are
 * collected once in the constructor, and each change to any field revalidates the page, which
 * checks only the name. The wizard reads the trimmed field values through the getters when it
 * finishes, so createControl must have run before they are called.
 */
package com.velrator.cdt.dialogsdk.internal.ui.launchtarget;

import com.velrator.cdt.dialogsdk.ui.DAUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.launchbar.core.target.ILaunchTargetManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DALaunchTargetWizardPage extends WizardPage {

	private Text name;
	private Text boot;
	private Text device;
	private Text board;

	private ILaunchTarget launchTarget;
	/**
	 * True when no target was passed in; it decides whether the name can be edited and whether the
	 * duplicate-name check applies.
	 */
	private boolean isCreating = true;
	/**
	 * Snapshot taken at construction; targets added after the page is built are not seen by
	 * validation.
	 */
	private List<String> fExistingRCarLaunchTargetNames;
	

	public DALaunchTargetWizardPage(ILaunchTarget launchTarget) {
		super(DALaunchTargetWizardPage.class.getName());
		setTitle(Messages.DALaunchTargetWizard_title);
		setDescription(Messages.DALaunchTargetWizardPage_description);
		this.launchTarget = launchTarget;
		isCreating = (launchTarget == null);
		fExistingRCarLaunchTargetNames = getExistingLaunchTargetNames();
	}

	//@formatter:off
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	//@formatter:on
	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		Label label;
		GridData data;
		
		// Name
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.DALaunchTargetWizardPage_name);
		label.setToolTipText(Messages.DALaunchTargetWizardPage_nameTooltip);
		name = new Text(comp, SWT.BORDER);
		name.setToolTipText(Messages.DALaunchTargetWizardPage_nameTooltip);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		name.setLayoutData(data);
		if (launchTarget != null) {
			name.setText(launchTarget.getId());
		}
		// Each field's listener reruns the whole validation, so the completion state and error
		// message stay current whichever field changed.
		name.addListener(SWT.Modify,e -> setPageComplete(validatePage()));
		// if re-selecting, we do not allow name change
		name.setEnabled(isCreating);
		
		// Boot
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.DALaunchTargetWizardPage_boot);
		label.setToolTipText(Messages.DALaunchTargetWizardPage_bootTooltip);
		boot = new Text(comp, SWT.BORDER);
		boot.setToolTipText(Messages.DALaunchTargetWizardPage_bootTooltip);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		boot.setLayoutData(data);
		if (launchTarget != null) {
			// A missing attribute comes back as null and leaves the field empty.
			String value = launchTarget.getAttribute("boot", null);
			if (value != null) {
				boot.setText(value);
			}
		}
		boot.addListener(SWT.Modify,e -> setPageComplete(validatePage()));

		// Device
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.DALaunchTargetWizardPage_device);
		label.setToolTipText(Messages.DALaunchTargetWizardPage_deviceTooltip);
		device = new Text(comp, SWT.BORDER);
		device.setToolTipText(Messages.DALaunchTargetWizardPage_deviceTooltip);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		device.setLayoutData(data);
		if (launchTarget != null) {
			String value = launchTarget.getAttribute("device", null);
			if (value != null) {
				device.setText(value);
			}
		}
		device.addListener(SWT.Modify,e -> setPageComplete(validatePage()));

		// Board
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.DALaunchTargetWizardPage_board);
		label.setToolTipText(Messages.DALaunchTargetWizardPage_boardTooltip);
		board = new Text(comp, SWT.BORDER);
		board.setToolTipText(Messages.DALaunchTargetWizardPage_boardTooltip);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		board.setLayoutData(data);
		if (launchTarget != null) {
			String value = launchTarget.getAttribute("board", null);
			if (value != null) {
				board.setText(value);
			}
		}
		board.addListener(SWT.Modify,e -> setPageComplete(validatePage()));

		// initialize page. boot attribute can be empty
		setPageComplete(validatePage());
		// Clears the error that validation may have just set, so the page does not open with an
		// error before the user types; the completion state stays as computed.
		setErrorMessage(null);
		setMessage(null);
		setControl(comp);
	}

	//@formatter:off
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#setVisible(boolean)
	 */
	//@formatter:on
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			name.setFocus();
		}
	}

	public String getLTName() {
		// Trims surrounding whitespace, so "  t1 " is saved as "t1".
		return name.getText().trim();
	}
	
	public String getBoot() {
		return boot.getText().trim();
	}

	public String getDevice() {
		return device.getText().trim();
	}

	public String getBoard() {
		return board.getText().trim();
	}

	/**
	 * Get the preexisting target names
	 * @return the IDs of the existing launch targets of this type
	 */
	private List<String> getExistingLaunchTargetNames() {
		List<String> retVal = new ArrayList<String>();
		// If the manager service is missing, nothing is added and the list stays empty, so no name
		// counts as a duplicate.
		ServiceCaller.callOnce(DALaunchTargetWizard.class, ILaunchTargetManager.class, launchTargetManager -> retVal.addAll(
				Arrays.stream(launchTargetManager.getLaunchTargetsOfType("com.velrator.cdt.dialogsdk.launchTargetType")).map(ILaunchTarget::getId).toList()));
		return retVal;
	}

	/**
	 * Main page validation
	 */
	private boolean validatePage() {
		// consider all checks as "AND"
		boolean result = true;
		// Short-circuit AND: further checks added here are skipped once an earlier one fails, so
		// the first error message is kept.
		result = result && validateName();
		return result;
	}

	/**
	 * Verifies that the launch target name is specified, not already used and valid
	 * @return true if the name field holds an acceptable name
	 */
	private boolean validateName() {
		// Checks run in the order empty, duplicate, invalid, and the first failure sets its
		// message. The untrimmed text is compared, so "t1 " does not match an existing "t1".
		String value = name.getText();
		if (value.isEmpty()) {
			setErrorMessage(Messages.DALaunchTargetWizardPage_nameMustBeSpecified);
			return false;
		}
		// Duplicates are checked only when creating, because an edited target's own id is in the
		// list.
		if (isCreating && fExistingRCarLaunchTargetNames.contains(value)) {
			setErrorMessage(Messages.DALaunchTargetWizardPage_nameAlreadyExists);
			return false;
		}
		if (DAUtils.isInvalidName(value)) {
			setErrorMessage(Messages.DALaunchTargetWizardPage_nameMustBeValid);
			return false;
		}
		// Removes any error left by an earlier keystroke once the name passes.
		setErrorMessage(null);
		return true;
	}	
}
