/*
 * Base for conversion wizards that carry a typed model: subclasses supply the model and the main
 * page, and the wizard adds a warning page after the main page. On finish, the selected project
 * and the page settings go into the model, a ProjectConversionRunner converts in the wizard
 * container, and a non-OK result is logged and shown.
 */
package com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConversionDataModel;
import com.velrator.cdt.managedbuild.llvm.core.ui.internal.LlvmUIPluginUtils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.ui.statushandlers.StatusManager;

public abstract class AbstractProjectConversionWizardWithModel<T extends ILlvmConversionDataModel> extends ProjectConversionWizard {
    // The current model we're working on
    private T fWorkingModel = createProjectGenerationModel();

    protected AbstractProjectConverterWizardPage mainPage;
    private WarningWizardPage warningPage;

    @Override
    public void addPages() {
        mainPage = initializeMainPage();
        addPage(mainPage);
        warningPage = new WarningWizardPage();
        addPage(warningPage);
    }

    protected abstract @NonNull T createProjectGenerationModel();

    protected abstract AbstractProjectConverterWizardPage initializeMainPage();

    @Override
    public boolean performFinish() {
        IProject project = mainPage.getSelectedProject();
        if (project != null) {
            fWorkingModel.setProject(project);
            mainPage.saveSettings(fWorkingModel);

            final ProjectConversionRunner runner = new ProjectConversionRunner(project, fWorkingModel);
            IStatus result = null;
            try {
                // Runs forked and without cancel; a thrown exception becomes a generic ERROR
                // status below.
                getContainer().run(true, false, runner);
                result = runner.getResult();
            } catch (InvocationTargetException | InterruptedException e) {
                result = new Status(IStatus.ERROR, LlvmUIPluginUtils.PLUGIN_ID, ProjectConverterMessages.ProjectConversionWizard_Error_Generic, e);
            }
            if (result != null && !result.isOK()) {
                StatusManager.getManager().handle(result, StatusManager.LOG | StatusManager.SHOW);
            }
            // Returns true even after a failed conversion, so the wizard closes once the error is
            // reported; only a missing project keeps it open.
            return true;
        }
        return false;
    }
}
