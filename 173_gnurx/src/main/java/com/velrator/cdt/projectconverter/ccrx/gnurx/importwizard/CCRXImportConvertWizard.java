/*
 * Import wizard that creates a project from a CCRX project and then converts it. The workbench
 * calls init, which stores the selection, before addPages builds the single page from it.
 * performFinish asks that page to create the project. On success it queues the conversion on the
 * UI thread, so the conversion starts only after performFinish has returned.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard;

import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents CCRX Import Wizard.
 */
public class CCRXImportConvertWizard extends Wizard implements IImportWizard {

    // section name for dialog settings
    private static final String PROJECT_CONVERT_WIZARD = "ProjectConvertWizard"; //$NON-NLS-1$

    private CCRXImportWizardPage mainPage;
    private IStructuredSelection currentSelection = null;

    // whether the project was created
    boolean isCreated = false;

    /**
     * Constructor.
     */
    public CCRXImportConvertWizard() {
        this(null);
    }

    public CCRXImportConvertWizard(String initialPath) {
        setNeedsProgressMonitor(true);
        IDialogSettings workbenchSettings = Activator.getDefault().getDialogSettings();
        // Reuses the persisted settings section if one exists and otherwise creates it, so dialog
        // values stay under one section name across wizard runs.
        IDialogSettings wizardSettings = workbenchSettings.getSection(PROJECT_CONVERT_WIZARD);
        if (wizardSettings == null)
            wizardSettings = workbenchSettings.addNewSection(PROJECT_CONVERT_WIZARD);
        setDialogSettings(wizardSettings);
    }

    @Override
    public void addPages() {
        super.addPages();
        // Relies on init having set currentSelection first; before that it is still null.
        mainPage = new CCRXImportWizardPage(PROJECT_CONVERT_WIZARD, currentSelection);
        addPage(mainPage);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        setWindowTitle(Messages.TITLE);
        this.currentSelection = currentSelection;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.Wizard#performCancel()
     */
    @Override
    public boolean performCancel() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        // import the selected projects
        isCreated = mainPage.createProject();
        // A false result from createProject keeps the wizard open and skips the conversion
        // entirely.
        if (!isCreated)
            return false;

        // after importing ; convert project
        Display.getCurrent().asyncExec(new Runnable() {
            @Override
            public void run() {
                // Looks the project up by the name entered on the page; getProject returns a
                // handle even when no project of that name exists in the workspace.
                CCRXImportWizardPage.ProjectProperties rec = mainPage.getProjectProperties();
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(rec.getProjectName());

                new CCRXConversionProcess().invokeModules(project);
            }
        });

        return isCreated;
    }
}
