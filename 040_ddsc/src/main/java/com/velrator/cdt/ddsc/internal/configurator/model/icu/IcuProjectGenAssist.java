package com.velrator.cdt.ddsc.internal.configurator.model.icu;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

/**
 * Project generator content assist for the interrupt settings
 */
public class IcuProjectGenAssist implements IDDSCProjectGeneratorContentAssist
{
	/**
	 * Minimal implementation of this interface, just sets task text to ensure space in progress
	 * bar to cover interrupt settings generation time.
	 */
	@Override
	public void addProjectContents( 
		IDDSCProject project, 
		ConfigurationSettings projGenData, 
		Document configDoc,
		Document secureDoc,
		Document coreDoc,
		ICmsisZoneAssignments azone,
		IProgressMonitor monitor,
		boolean isProjectGenerator )
	{
		// Only names the progress step here; this method generates no files.
		monitor.subTask( Messages.IcuProjectGenAssist_Interrupts );
	}
}
