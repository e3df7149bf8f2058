/*
 * Runs the export user pack wizard outside the workbench: the caller hands over the project and
 * init sets up standalone UI support.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.internal.workbenchui.standalone.DDSCProjectWorkbenchStandaloneUISupport;
import com.velrator.cdt.ddsc.project.IDDSCProject;

/**
 * Creates a FSP Package Generate Wizard
 * 
 */
public class DDSCExportUserPackWizardStandalone extends AbstractDDSCExportUserPackWizard {
		
    private IDDSCProject project;
	private IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
    
	public void init(IDDSCProject ddscProject) {
		this.project = ddscProject;
		ddscWorkbenchUISupport = new DDSCProjectWorkbenchStandaloneUISupport();
		// This must come last, because the base init loads the project configuration through
		// getDDSCProject.
		init();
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
