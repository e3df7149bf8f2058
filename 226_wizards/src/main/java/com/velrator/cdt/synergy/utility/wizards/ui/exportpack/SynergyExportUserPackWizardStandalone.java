package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;
import com.velrator.cdt.synergy.workbenchui.standalone.SynergyProjectWorkbenchStandaloneUISupport;

/*
 * This class acts as a layer between the abstract export user pack wizard and its host.
 * It is the sub-class used when the wizard is run "STANDALONE", with the project
 * passed in directly and standalone workbench UI support.
 */
public class SynergyExportUserPackWizardStandalone extends AbstractSynergyExportUserPackWizard {

    // -----------------------
    // Member Fields
    // -----------------------
    private ISynergyProject project;
    /**
     * Created in init before the base init runs, so the pages built later in addPages receive it.
     */
    private ISynergyWorkbenchUISupport synergyWorkbenchUISupport;

    // -----------------------
    // Public Methods
    // -----------------------

    public void init(ISynergyProject project) {
        // The project must be stored before init(), because the base class loads the configuration
        // from getSynergyProject().
        this.project = project;
        synergyWorkbenchUISupport = new SynergyProjectWorkbenchStandaloneUISupport();

        // A null project here leads to the error page in addPages.
        init();
    }

    // -----------------------
    // AbstractSynergyExportUserPackWizard
    // -----------------------

    @Override
    protected ISynergyProject getSynergyProject() {
        return project;
    }

    @Override
    protected ISynergyWorkbenchUISupport getSynergyWorkbenchUISupport() {
        return synergyWorkbenchUISupport;
    }

}
