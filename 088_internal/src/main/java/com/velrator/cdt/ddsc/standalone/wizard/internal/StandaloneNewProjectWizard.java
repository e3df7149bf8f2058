/*
 * Builds the wizard for a new standalone project on top of the unified project wizard base class.
 * The base class receives a title built from the device family display name, an empty help context
 * id, the project's device family context and target device name tester, and initial name and
 * location values taken from the project. The standalone details page replaces the base class's
 * details page, and the generator combines this project with the settings the base class collects.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.tools.templates.core.IGenerator;

/**
 * Wizard to create a new standalone project.
 */
public class StandaloneNewProjectWizard extends AbstractDDSCUnifiedProjectWizard {

    /**
     * The empty id is passed to the base class and reaches the details page through
     * createProjectDetailsPage.
     */
    private static final String HELP_CONTEXT_ID = ""; //$NON-NLS-1$

    private final IDDSCProject ddscProject;

    public StandaloneNewProjectWizard(IDDSCProject ddscProject) {
        super(getWizardTitle(ddscProject),
              HELP_CONTEXT_ID,
              ddscProject.getDeviceFamilyContext(),
              ddscProject.getTargetDeviceNameTester(),
              getInitialValues(ddscProject),
              false);
        this.ddscProject = ddscProject;
    }

    private static String getWizardTitle(IDDSCProject ddscProject) {
        return MessageFormat.format(Messages.StandaloneNewProjectWizard_WizardTitle,
                                    ddscProject.getDeviceFamilyContext().getFamilyDisplayName());
    }

    /**
     * The keys "projectName" and "locationURI" seed the base class's initial values. The location
     * is turned into a file URI and then into an unencoded string, so a space stays a space
     * instead of becoming %20. A null URI yields a null entry rather than an exception.
     */
    private static Map<String, Object> getInitialValues(IDDSCProject project) {
        Map<String, Object> projectValues = new HashMap<>();
        projectValues.put("projectName", project.getName()); //$NON-NLS-1$
        projectValues.put("locationURI", //$NON-NLS-1$
                Optional.ofNullable(org.eclipse.core.filesystem.URIUtil.toURI(project.getLocation()))
                        .map(URIUtil::toUnencodedString).orElse(null));
        return projectValues;
    }

    @Override
    protected IGenerator getGenerator() {
        // getSettings comes from the base class and holds the values gathered by its pages,
        // including the name and location seeded above.
        return new StandaloneDdscProjectGenerator(ddscProject, getSettings());
    }

    @Override
    protected IWizardPage createProjectDetailsPage(String wizardTitle, String helpContextId) {
        return new StandaloneProjectDetailsPage(wizardTitle, helpContextId);
    }

}
