/*
 * Single-page wizard in which the user picks projects on a ProjectSelectionWizardPage. Finishing
 * runs a LegacyProjectConversionRunner over the selection in the wizard container. A non-OK
 * combined status, or an error built from a failed run, is shown and logged. performFinish returns
 * true in every case, so the wizard always closes.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * A wizard to convert legacy projects into a format compatible with the
 * current e2 studio
 */
public class LegacyProjectConversionWizard extends Wizard {

    private ProjectSelectionWizardPage fSelectionPage;

    public LegacyProjectConversionWizard() {
        super();
        setWindowTitle(LegacyProjectConverterMessages.LegacyProjectConversionWizard_Title);
    }

    @Override
    public void addPage(IWizardPage page) {
        page.setTitle(LegacyProjectConverterMessages.LegacyProjectConversionWizard_Title);
        super.addPage(page);
    }

    @Override
    public void addPages() {
        fSelectionPage = new ProjectSelectionWizardPage();
        addPage(fSelectionPage);
    }

    @Override
    public boolean performFinish() {
        LegacyProjectConversionRunner runner = new LegacyProjectConversionRunner(fSelectionPage.getSelectedProjects());
        IStatus result = null;
        try {
            // fork is true, so the conversion runs off the UI thread, and cancelable is false, so
            // the user cannot stop it part way.
            this.getContainer().run(true, false, runner);
            result = runner.getResult();
        } catch (InvocationTargetException | InterruptedException e) {
            result = new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", LegacyProjectConverterMessages.LegacyProjectConversionWizard_Error_Generic, e);
        }
        if (result != null && !result.isOK()) {
            StatusManager.getManager().handle(result, StatusManager.SHOW | StatusManager.LOG);
        }
        return true;
    }

}
