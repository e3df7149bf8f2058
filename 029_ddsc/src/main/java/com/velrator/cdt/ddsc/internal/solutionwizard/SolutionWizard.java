/*
 * Two-page wizard that creates a solution project. The first page asks for the new project name
 * and location. The second asks for an existing project whose smart bundle seeds the solution.
 * When the template framework asks for a generator, getGenerator reads both pages and passes the
 * name, an optional custom location and the bundle path to DdscSolutionGenerator.
 */
package com.velrator.cdt.ddsc.internal.solutionwizard;

import com.velrator.cdt.ddsc.projectgen.solution.DdscSolutionGenerator;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * NewSolutionProjectWizard for creating a solution project from the smart bundle of an existing project
 */
@SuppressWarnings("restriction")
public class SolutionWizard extends TemplateWizard {

    /**
     * Both page fields are assigned in addPages, which must run before getGenerator reads them.
     */
    private WizardNewProjectCreationPage fNewProjectNamePage = null;
    private SolutionWizardPage fProjectChainSelectPage = null;

    /**
     * Constructor.
     */
    public SolutionWizard() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        fNewProjectNamePage = new WizardNewProjectCreationPage("solutionProjectName");
        fNewProjectNamePage.setTitle(Messages.SolutionWizard_title);
        fNewProjectNamePage.setDescription(Messages.SolutionWizard_NewProjectNamePage_description);
        addPage(fNewProjectNamePage);

        fProjectChainSelectPage = new SolutionWizardPage("fspProjectChain");
        fProjectChainSelectPage.setTitle(Messages.SolutionWizard_title);
        fProjectChainSelectPage.setDescription(Messages.SolutionWizard_ProjectNameSelectPage_description);
        addPage(fProjectChainSelectPage);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.tools.templates.ui.TemplateWizard#getGenerator()
     */
    @Override
    protected IGenerator getGenerator() {
        String newProjectName = fNewProjectNamePage.getProjectName();
        // Taken from the project picked on the second page. It can be null when that page could
        // not locate the bundle.
        IPath bundlePath = fProjectChainSelectPage.getBundlePath();
        // Stays null when the default location is used, so the generator only receives a location
        // for a custom path.
        String solutionLocation = null;
        if (fNewProjectNamePage.useDefaults() == false) {
            solutionLocation = fNewProjectNamePage.getLocationPath().toOSString();
        }

        return new DdscSolutionGenerator(newProjectName, solutionLocation, bundlePath);
    }
}
