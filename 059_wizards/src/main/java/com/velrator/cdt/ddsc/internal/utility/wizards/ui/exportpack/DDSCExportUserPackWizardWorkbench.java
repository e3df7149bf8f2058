/*
 * Runs the export user pack wizard from the workbench export flow: the platform calls init with
 * the current selection, the first selected resource's project is adapted to the DDSC project
 * type, and workbench UI support is created before the base init runs.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.internal.workbenchui.e2.DDSCProjectWorkbenchUIE2Support;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.ide.IDE;

/**
 * Creates a FSP Package Generate Wizard
 * 
 */
public class DDSCExportUserPackWizardWorkbench extends AbstractDDSCExportUserPackWizard implements IExportWizard {
		
    private IDDSCProject project;
	private IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
    
    public DDSCExportUserPackWizardWorkbench() {
    	super();
    }

	@Override
    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
    	determineSelectedProject(currentSelection);
    	ddscWorkbenchUISupport = new DDSCProjectWorkbenchUIE2Support();
    	// This is called last because the base init reads getDDSCProject to load the project
    	// configuration.
    	init();
    }

    private void determineSelectedProject(IStructuredSelection selection) {
        List<IResource> selectedResources = IDE.computeSelectedResources(selection);
        // If the selection gives no resources, the project stays null, and addPages then adds only
        // the error page instead of the export pages.
        if(!selectedResources.isEmpty())
        	project = Adapters.adapt(selectedResources.get(0).getProject(), IDDSCProject.class);
    }

	@Override
	protected IDDSCProject getDDSCProject() {
		return project;
	}

	@Override
	protected IDDSCWorkbenchUISupport getDDSCWorkbenchUISupport() {
		return ddscWorkbenchUISupport;
	}
}
