/*
 * Builds the wizard page that hosts a contributed device picker for the refactoring's project and
 * keeps the page's completion status in step with that picker. createControl finds the picker
 * through the extension manager, wires it to the container, the project and a selection listener,
 * then sets the first state. Each later selection change copies the chosen device and board into
 * the refactoring and shows the picker's own validation result.
 */
package com.velrator.cdt.build.ui.internal.devicemigration;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;
import com.velrator.cdt.core.ui.devicemigration.IDeviceSelectionUI;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * User input page for selecting a new Device to use for the project refactoring
 */
public class DeviceSelectionWizardPage extends UserInputWizardPage {
	private IDeviceSelectionUI fDeviceSelector;

	public DeviceSelectionWizardPage(String name) {
		super(name);
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new FillLayout());

		DeviceMigrationRefactoring refactoring = (DeviceMigrationRefactoring) super.getRefactoring();
		super.setDescription(MessageFormat.format(DeviceMigrationMessages.DeviceSelectionWizardPage_DefaultDescription,
				refactoring.getProject().getName()));

		try {
			// Yields the first contribution applicable to the project, or null. A CoreException is
			// logged and leaves the selector null, so the page still gets a control.
			fDeviceSelector = DeviceMigrationExtensionManager.getDefault().getSelectionUi(refactoring.getProject());
			if (fDeviceSelector != null) {
				fDeviceSelector.setWizardContainer(getContainer());
				fDeviceSelector.setProject(refactoring.getProject());
				fDeviceSelector.createPartControl(comp);
				// Registered only after the picker's controls exist; every selection change reruns
				// refreshCompleteState.
				fDeviceSelector.addDeviceSelectionListener(this::deviceSelectionChanged);
			}
		} catch (CoreException e) {
			RCBuildUIPluginUtils.logException(DeviceMigrationMessages.DeviceSelectionWizardPage_Error_UI_Creation, e);
		}

		// Set even when no picker was found, so the page shows an empty composite carrying an
		// error status.
		setControl(comp);

		refreshCompleteState();
	}

	private void deviceSelectionChanged() {
		refreshCompleteState();
	}

	private void refreshCompleteState() {
		if (fDeviceSelector == null) {
			setPageComplete(RefactoringStatus.createFatalErrorStatus(
				DeviceMigrationMessages.DeviceSelectionWizardPage_Error_Load_Devices));
		} else if (!(fDeviceSelector.getSelectedDevice() instanceof IPGDevice)) {
			setPageComplete(RefactoringStatus.createFatalErrorStatus(
				DeviceMigrationMessages.DeviceSelectionWizardPage_Prompt_SelectDevice));
		} else {
			// Writing device and board here means the refactoring's final checks and attributes
			// see the latest choice. The board cast passes null through unchanged.
			IPGDevice device = (IPGDevice)fDeviceSelector.getSelectedDevice();
			((DeviceMigrationRefactoring) super.getRefactoring()).setDevice(device);
			((DeviceMigrationRefactoring) super.getRefactoring()).setBoard((IBoard)fDeviceSelector.getSelectedBoard());
			IStatus status = fDeviceSelector.validate();
			// The picker's IStatus is converted, so the page reports the picker's own message and
			// severity.
			setPageComplete(RefactoringStatus.create(status));
		}
	}
}
