/*
 * Supplies the RL78-specific pieces of the generic LLVM project-conversion wizard and registers it
 * as an Eclipse import wizard. The base class gets three things from it: a conversion model from
 * createProjectGenerationModel, the main page from initializeMainPage, and a shared conversion
 * title on every page passed to addPage. init keeps nothing from the workbench or the selection it
 * receives.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.projectconverter;

import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConversionDataModel;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.LlvmRL78ConverisonModel;
import com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper.AbstractProjectConversionWizardWithModel;
import com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper.AbstractProjectConverterWizardPage;
import com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper.ProjectConverterMessages;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard used for Project Conversion (File > Import; its page converts the project selected in the workbench)
 *
 */
public class LlvmRL78ProjectConversionWizard extends AbstractProjectConversionWizardWithModel<ILlvmConversionDataModel>
		implements IImportWizard {

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// the page reads the workbench window's selection itself
	}

	@Override
	public void addPage(IWizardPage page) {
		// The title is set before delegating, so each page passed through here shows the shared
		// conversion title, whatever title it had before.
		page.setTitle(ProjectConverterMessages.ProjectConversionWizard_Title);
		super.addPage(page);
	}

	@Override
	protected @NonNull ILlvmConversionDataModel createProjectGenerationModel() {
		return new LlvmRL78ConverisonModel(null, null);
	}

	@Override
	protected AbstractProjectConverterWizardPage initializeMainPage() {
		// The returned page is built with its no-argument constructor, so no page name or
		// selection is handed to it here.
		return new LlvmRL78ProjectConverterWizardPage();
	}
}
