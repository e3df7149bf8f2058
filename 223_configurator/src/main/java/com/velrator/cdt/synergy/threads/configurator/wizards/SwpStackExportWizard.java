/*
 * A one-page wizard that exports the selected stack to a fragment file. Its dialog settings are a
 * named section of the plug-in's settings, so the page's destination history persists between
 * runs, and finishing is delegated entirely to the page.
 */
package com.velrator.cdt.synergy.threads.configurator.wizards;

import com.velrator.cdt.synergy.threads.configurator.Activator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;

public class SwpStackExportWizard extends Wizard {
    private static final ImageDescriptor PAGE_IMAGE_DESCRIPTOR = Activator.getImageDescriptor("icons/export_wiz.png"); //$NON-NLS-1$
    private static final String PAGE_SETTINGS_SECTION = "SwpStackExportWizard"; //$NON-NLS-1$
    private static final String FILE_PAGE_NAME = "filePage"; //$NON-NLS-1$

    private SwpStackExportFilePage fFilePage;
    private ISelection fSelection;

    SwpStackExportWizard(ISelection selection) {
        fSelection = selection;
        setDefaultPageImageDescriptor(PAGE_IMAGE_DESCRIPTOR);

        IDialogSettings dialogSettings = Activator.getDefault().getDialogSettings();
        // getSection returns null the first time, so the section is created then and reused
        // afterwards.
        IDialogSettings wizardDialogSettings = dialogSettings.getSection(PAGE_SETTINGS_SECTION);

        if (wizardDialogSettings == null) {
            wizardDialogSettings = dialogSettings.addNewSection(PAGE_SETTINGS_SECTION);
        }

        setDialogSettings(wizardDialogSettings);
    }

    @Override
    public void addPages() {
        // The selection captured in the constructor is handed to the page, which reads it only
        // when finishing.
        fFilePage = new SwpStackExportFilePage(FILE_PAGE_NAME, fSelection);
        addPage(fFilePage);
    }

    @Override
    public boolean performFinish() {
        // The page's result decides whether the wizard closes; false keeps it open.
        return fFilePage.finish();
    }
}
