/*
 * Defines the contract a project-generation client implements to add content to a new DDSC
 * project. A client may first contribute components while the initial configuration is set up,
 * then must write its own files into the project during generation.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.genassist;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

public interface IDDSCProjectGeneratorContentAssist {

	/**
	 * @return additional did from configuration document, smart manual properties from module, module properties
	 *         from configuration document and referenced document
	 *
	 */
	default List<AvailableDDSCComponent> setInitialPgConfig(IDeviceFamilyContext context, Document configDoc,
		Document smartDoc, Document referencedDoc, ConfigurationSettings settings) {
		// The default returns an immutable empty list, so clients only override this when they
		// contribute components; callers must not add to the result.
		return Collections.emptyList();
	}

	/**
	 * Every client must implement this method. Since it may throw any Exception, callers must
	 * handle failures from each client.
	 */
	void addProjectContents(IDDSCProject newProject, ConfigurationSettings projectDocument, Document config,
		Document dids, Document referencedConfig, ICmsisZoneAssignments cmsisZoneSettings, IProgressMonitor monitor,
		boolean createFolderStructure) throws Exception;

}
