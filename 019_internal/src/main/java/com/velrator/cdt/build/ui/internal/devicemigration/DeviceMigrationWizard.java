package com.velrator.cdt.build.ui.internal.devicemigration;

import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

/**
 * This wizard is the base wizard for migrating projects to use a different
 * device
 */
public class DeviceMigrationWizard extends RefactoringWizard {

	public DeviceMigrationWizard(DeviceMigrationRefactoring refactoring, int flags) {
		super(refactoring, flags);

		super.setDefaultPageTitle(DeviceMigrationMessages.DeviceMigrationWizard_Title);
		// The preview is always shown, so users see every child change before anything is applied.
		setForcePreviewReview(true);
	}

	@Override
	protected void addUserInputPages() {
		// The single input page is what sets the device and board on the refactoring.
		addPage(new DeviceSelectionWizardPage("deviceSelect")); //$NON-NLS-1$
	}
}
