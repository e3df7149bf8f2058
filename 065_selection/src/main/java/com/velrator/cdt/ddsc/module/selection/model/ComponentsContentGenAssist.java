/*
 * Acts as a project-generation content assist that only reports progress: it labels the monitor's
 * current sub-task and does not read or change the project, settings, documents or zone passed to
 * it.
 */
package com.velrator.cdt.ddsc.module.selection.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

/**
 * Reports the components step of project generation on the progress monitor.
 */
public class ComponentsContentGenAssist implements IDDSCProjectGeneratorContentAssist
{
	@Override
	public void addProjectContents(IDDSCProject project, ConfigurationSettings projectGenData,
			Document configDoc, Document secureDoc, Document coreDoc, ICmsisZoneAssignments zone, IProgressMonitor monitor,
			boolean isProjectGenerator) throws Exception
	{
		// The label text comes from the Messages field, which NLS fills when that class loads.
		monitor.subTask(Messages.ComponentsContentGenAssist_TaskName);



	}

}
