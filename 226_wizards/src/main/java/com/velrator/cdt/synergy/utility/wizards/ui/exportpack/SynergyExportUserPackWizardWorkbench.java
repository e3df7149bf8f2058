package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;
import com.velrator.cdt.synergy.workbenchui.e2.SynergyProjectWorkbenchUIE2Support;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.ide.IDE;

/*
 * This class acts as a layer between the abstract export user pack wizard and the
 * ECLIPSE host.  It is the sub-class specifically instantiated to support the case
 * when the wizard is executed from Eclipse (E2) directly.
 */
public class SynergyExportUserPackWizardWorkbench extends AbstractSynergyExportUserPackWizard implements IExportWizard {

    // -----------------------
    // Member Fields
    // -----------------------
    private ISynergyProject project;
    private ISynergyWorkbenchUISupport synergyWorkbenchUISupport;

    // -----------------------
    // Public Methods
    // -----------------------

    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        // The project has to be resolved before init(), because the base class loads its
        // configuration straight away.
        determineSelectedProject(currentSelection);
        synergyWorkbenchUISupport = new SynergyProjectWorkbenchUIE2Support();

        init();
    }

    /*
     * Determines which Synergy Project has been selected/invoked.
     */
    private void determineSelectedProject(IStructuredSelection currentSelection){

        // Only the first selected resource is used. The project stays null when nothing is
        // selected or the adapter gives no Synergy project, and addPages then shows the error
        // page.
        List<IResource> selectedResources = IDE.computeSelectedResources(currentSelection);
        if (!selectedResources.isEmpty()) {
            // The containing project of the first resource is used, so selecting a file or folder
            // first resolves to its project.
            IProject projectLocal = selectedResources.get(0).getProject();
            if (projectLocal != null) {
                this.project = Adapters.adapt(projectLocal, ISynergyProject.class);
            }
        }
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
