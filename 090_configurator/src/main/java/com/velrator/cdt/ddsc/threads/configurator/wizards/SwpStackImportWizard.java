/*
 * Sets up a single-page JFace wizard that imports an SWP stack, giving the file page the caller's
 * selection and a persistent dialog-settings section, then hands the Finish action to that page.
 */
package com.velrator.cdt.ddsc.threads.configurator.wizards;

import com.velrator.cdt.ddsc.threads.configurator.Activator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard to import an SWP stack.
 */
public class SwpStackImportWizard extends Wizard
{
    private static final ImageDescriptor PAGE_IMAGE_DESCRIPTOR =
        Activator.getImageDescriptor("icons/import_wiz.png");

    private static final String PAGE_SETTINGS_SECTION = "SwpStackImportWizard";
    private static final String FILE_PAGE_NAME = "filePage";

    private SwpStackImportFilePage fFilePage;
    private ISelection fSelection;

    /**
     * Constructor
     *
     * @param selection current selection.
     */
    SwpStackImportWizard(ISelection selection)
    {
        fSelection = selection;
        setDefaultPageImageDescriptor(PAGE_IMAGE_DESCRIPTOR);

        // The section is fetched by a fixed name and created only when absent, so values stored in
        // earlier runs are reused.
        IDialogSettings wizardSettings = Activator.getDefault().getDialogSettings();
        IDialogSettings section = wizardSettings.getSection(PAGE_SETTINGS_SECTION);
        if (section == null)
        {
            section = wizardSettings.addNewSection(PAGE_SETTINGS_SECTION);
        }
        setDialogSettings(section);
    }

    /**
     * Creates wizard pages.
     */
    @Override
    public void addPages()
    {
        // The page is built here rather than in the constructor, so performFinish relies on the
        // wizard framework calling addPages first.
        fFilePage = new SwpStackImportFilePage(FILE_PAGE_NAME, fSelection);
        addPage(fFilePage);
    }

    /**
     * Called when Finish button is pressed.
     *
     * @return the result of finishing the file page.
     */
    @Override
    public boolean performFinish()
    {
        // A false result keeps the wizard open.
        return fFilePage.finish();
    }
}
