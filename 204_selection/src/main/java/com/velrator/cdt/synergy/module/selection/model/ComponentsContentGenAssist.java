package com.velrator.cdt.synergy.module.selection.model;

import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.ISynergyProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

/**
 * Content assist for the components step of project generation.
 */
public class ComponentsContentGenAssist implements ISynergyProjectGeneratorContentAssist {

	/**
	 * Reports the components step on the progress monitor; no project content
	 * is added for components.
	 */
	@Override
	public void addProjectContents(ISynergyProject project, ConfigurationSettings projGenData,
			Document configDoc, IProgressMonitor monitor, boolean isProjectGenerator) throws Exception {

		// Only the sub-task name is reported; the monitor must not be null.
		monitor.subTask("Components");

	}

}
