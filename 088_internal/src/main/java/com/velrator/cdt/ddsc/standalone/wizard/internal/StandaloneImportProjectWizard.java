/*
 * Runs a one-page wizard that imports a standalone project. The constructor builds the title from
 * the project's software platform name and seeds a model with the IDE project types the generation
 * helper reports, and addPages hands that model to the import page. On finish, the page saves its
 * settings first. The model is then filled from the project's configuration, and its properties
 * feed a generator that runs in the wizard container with a progress monitor and cancel support.
 * Secure projects also get their secure documentation updated after generation. Any failure is
 * logged and returns false, which leaves the wizard open.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGenerationUtils;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.xml.sax.SAXException;

public class StandaloneImportProjectWizard extends TemplateWizard {

    /**
     * element name used to represent the raModuleConfiguration
     */
    private static final String ELEMENT_NAME_MODULECONFIG = "raModuleConfiguration";

    private StandaloneImportProjectPage importProjectPage;
    private StandaloneDDSCProject ddscProject;

    private StandaloneImportProjectModel model;
    private ProjectGenerationUtils projectGenerationUtils;
    private String wizardTitle;

    public StandaloneImportProjectWizard(StandaloneDDSCProject ddscProject) {
        // title
        wizardTitle = MessageFormat.format(Messages.StandaloneImportProjectWizard_WizardTitle,
                ddscProject.getDeviceFamilyContext().getSoftwarePlatformDisplayName());

        setWindowTitle(wizardTitle);
        // A progress monitor is required because performFinish runs generation through
        // getContainer().run, which passes a monitor to the generator.
        setNeedsProgressMonitor(true);

        // Initialize project generator
        this.ddscProject = ddscProject;
        // The helper shares the device family context used for the title; here it only supplies
        // the IDE project types for the model.
        this.projectGenerationUtils = new ProjectGenerationUtils(ddscProject.getDeviceFamilyContext());

        // Initialize wizard model
        model = new StandaloneImportProjectModel();
        model.setNewProjectTypes(projectGenerationUtils.getIdeProjectTypes());
    }

    @Override
    public void addPages() {
        // Create page 1 for wizard
        importProjectPage = new StandaloneImportProjectPage(wizardTitle, ddscProject, model);
        addPage(importProjectPage);
    }

    @Override
    public boolean performFinish() {
        // Saving happens before the generator is built, so the page's choices are stored even when
        // generation later fails and the method returns false.
        saveSettings();

        IGenerator generator = getGenerator();
        try {
            // run(true, true, ...) forks generation off the UI thread and allows cancellation. The
            // runnable may only throw InvocationTargetException or InterruptedException, so the
            // checked exceptions below are wrapped.
            getContainer().run(true, true, (m) -> {
                try {
                    generator.generate(m);
                    // This step is reached only after generate returned normally; an exception
                    // from generate skips the secure-document update.
                    if (ddscProject.isSecureProject()) {
                        model.updateSecureDoc(ddscProject);
                    }
                } catch (CoreException | TransformerException | TransformerFactoryConfigurationError | IOException
                        | SAXException e) {
                    throw new InvocationTargetException(e);
                }
            });
        } catch (InvocationTargetException | InterruptedException e) {
            // Both a wrapped generation or secure-update error and a user cancellation end here.
            BundleUtils.logException("Error generating project: ", e);
            return false;
        }

        return true;
    }

    protected IGenerator getGenerator() {
        // The model must be filled from the project before getConfigSettings is read; otherwise
        // the generator would not receive the project's configuration properties.
        this.model.setProjectConfigSettings(ddscProject);
        return new StandaloneDdscProjectGenerator(ddscProject, model.getConfigSettings().getAllProperties());
    }

    private void saveSettings() {
        importProjectPage.saveSettings();
    }

}
