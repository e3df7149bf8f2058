/*
 * Wizard with one file page for exporting stacks: the constructor keeps the selection and attaches
 * a persistent dialog-settings section, addPages builds the page from that selection, and
 * finishing hands the whole result to the page's finish method.
 */
package com.velrator.cdt.ddsc.threads.configurator.wizards;

import com.velrator.cdt.ddsc.threads.configurator.Activator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;

public class SwpStackExportWizard extends Wizard {
    private static final ImageDescriptor PAGE_IMAGE_DESCRIPTOR = Activator
            .getImageDescriptor("icons/export_wiz.png"); //$NON-NLS-1$
	private static final String PAGE_SETTINGS_SECTION = "SwpStackExportWizard"; //$NON-NLS-1$
	private static final String FILE_PAGE_NAME = "filePage"; //$NON-NLS-1$
    private SwpStackExportFilePage fFilePage;
    private ISelection fSelection;
    
	/**
	 * Constructor for the SR stack export wizard.
	 * 
	 * @param selection
	 *            the current structured selection
	 */
	SwpStackExportWizard(ISelection selection) {
		fSelection = selection;
		setDefaultPageImageDescriptor(PAGE_IMAGE_DESCRIPTOR);
		IDialogSettings dialogSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings importSettings = dialogSettings.getSection(PAGE_SETTINGS_SECTION);
		// The section is added on first use, so the page always gets a non-null settings object
		// for its history.
		if (importSettings == null) {
		    importSettings = dialogSettings.addNewSection(PAGE_SETTINGS_SECTION);
		}
		setDialogSettings(importSettings);
	}
	
	@Override
    public void addPages() {
		// The framework calls addPages before finishing is possible; performFinish depends on this
		// field being set here.
		fFilePage = new SwpStackExportFilePage(FILE_PAGE_NAME, fSelection);
		addPage(fFilePage);
	}
	
	@Override
    public boolean performFinish() {
		return fFilePage.finish();
	}
}
