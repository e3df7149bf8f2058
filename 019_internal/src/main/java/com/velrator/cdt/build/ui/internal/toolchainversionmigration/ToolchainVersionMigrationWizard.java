package com.velrator.cdt.build.ui.internal.toolchainversionmigration;

import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class ToolchainVersionMigrationWizard extends RefactoringWizard {

	
	public ToolchainVersionMigrationWizard(ToolchainVersionMigrationRefactoring refactoring, int flags) {
		super(refactoring, flags);
		
		// The preview page is always shown, so the user reviews the changes before they are
		// applied.
		setDefaultPageTitle(ToolchainVersionMigrationMessages.ToolchainVersionMigrationWizard_Title);
		// Always provide the user with a preview
		setForcePreviewReview(true);
		
	}

	@Override
	protected void addUserInputPages() {
		// Add page for the user to select the new toolchain version
		addPage(new ToolchainVersionSelectionWizardPage("toolchainVersionSelect"));

		// NOTE: Preview page is automatically generated
	}

}
