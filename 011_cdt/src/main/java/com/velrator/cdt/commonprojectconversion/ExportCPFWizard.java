/*
 * Export wizard that shows a single ExportCPFWizardPage and lets that page perform the export. The
 * constructor attaches a dialog settings section named "ExportCPFWizard" from the CDT UI plugin,
 * creating the section if it is missing. The workbench calls init before addPages, so the page
 * receives the selection stored in init, and performFinish returns the page's finish result.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.ui.UIMessages;

import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportCPFWizard extends Wizard implements IExportWizard {

	private ExportCPFWizardPage fMainPage;
	private IStructuredSelection fSelection;

	/**
	 * Create the wizard.
	 */
	public ExportCPFWizard() {
		// Any failure is printed to the console, and the wizard still opens without dialog
		// settings.
		try {
			IDialogSettings workbenchSettings = CUIPlugin.getDefault().getDialogSettings();
			IDialogSettings section = workbenchSettings.getSection("ExportCPFWizard"); //$NON-NLS-1$
			if (section == null)
				section = workbenchSettings.addNewSection("ExportCPFWizard"); //$NON-NLS-1$
			setDialogSettings(section);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fSelection = selection;
		
		setWindowTitle(UIMessages.getString("CPF.WizardTitle")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	/**
	 * Create pages
	 */
	@Override
	public void addPages() {
		super.addPages();
		
		fMainPage = new ExportCPFWizardPage(fSelection);
		addPage(fMainPage);
		
	}	
	@Override
	public boolean performFinish() {
		
		// Before addPages has run there is no page, so finishing reports false.
		if(fMainPage != null) {
			return fMainPage.finish();
		}
		
		return false;
	}

}
