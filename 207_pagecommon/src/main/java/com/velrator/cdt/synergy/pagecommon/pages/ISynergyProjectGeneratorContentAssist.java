/*
 * Extension contract for adding generated contents to a project from its settings and project XML;
 * failures are reported by throwing any Exception.
 */
package com.velrator.cdt.synergy.pagecommon.pages;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.ISynergyProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

public interface ISynergyProjectGeneratorContentAssist {

	public void addProjectContents(ISynergyProject synergyProject, ConfigurationSettings configurationSettings, Document synergyProjectXml,
			IProgressMonitor progressMon, boolean jLinkPerspSwitched) throws Exception;

}
