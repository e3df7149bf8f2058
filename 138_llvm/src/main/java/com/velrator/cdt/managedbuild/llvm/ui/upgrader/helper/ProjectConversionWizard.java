/*
 * A JFace wizard with no pages of its own, whose Finish never completes; each page added to it
 * gets the shared conversion title.
 */
package com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * This is the project conversion wizard implementation.
 *
 */
public class ProjectConversionWizard extends Wizard {

	public ProjectConversionWizard() {

	}


	@Override
	public boolean performFinish() {
		// Returning false keeps the wizard dialog open when Finish is pressed.
		return false;
	}


	@Override
	public void addPage(IWizardPage page) {
		// Replaces any title the page already has.
		page.setTitle(ProjectConverterMessages.ProjectConversionWizard_Title);
		super.addPage(page);
	}

	@Override
	public void addPages() {
		/* intentionally left empty */
	}

}
