/*
 * A one-page wizard built around ToolchainInstallerWizardPage. It adds the page and reloads the
 * page's catalog data whenever the container reports a page change. Finish is handed to the page,
 * and the page runs its work through the container's progress monitor.
 */
package com.velrator.cdt.core.internal.toolchaininstaller;

import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

public class ToolchainInstallerWizard extends Wizard {
	private ToolchainInstallerWizardPage mainPage;

	public ToolchainInstallerWizard() {
		super();
		setWindowTitle(ToolchainInstallerMessages.ToolchainInstallerWizard_Title);
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		super.addPages();
		mainPage = new ToolchainInstallerWizardPage();
		addPage(mainPage);
	}

	/*
	 * Populate the page data whenever the container shows a page.
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		// Only containers that report page changes trigger populateData. The lambda reads mainPage
		// when it runs, so addPages must run before the first page change.
		if (wizardContainer instanceof IPageChangeProvider) {
			((IPageChangeProvider) wizardContainer).addPageChangedListener(event ->
			getShell().getDisplay().asyncExec(() -> mainPage.populateData()));
		}
	}

	@Override
	public boolean performFinish() {
		return mainPage.performFinish();
	}
}
