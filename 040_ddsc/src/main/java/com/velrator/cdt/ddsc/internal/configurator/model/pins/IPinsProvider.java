/*
 * Declares a pin lookup source that chains its lookups: a legacy id gives pin ids, each pin id
 * gives a name and an option id, and an option id gives a name. It also generates files for a
 * project from the pin properties, the secure document, the zone assignments and the settings.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

public interface IPinsProvider
{
	/**
	 * Returns a list, so one legacy id can map to several pin ids.
	 */
	List<String> getPinIds(String legacyId);

	String getPinName(String pinId);

	String getPinOptionId(String pinId);

	String getPinOptionName(String pinOptionId);

	void generateFiles(IDDSCProject project, Document pinPropertiesDocument, Document secureDoc, ICmsisZoneAssignments fCmsisZoneAssignments, 
			ConfigurationSettings configSettings, IPath projectRootPath, IPath codeRootPath, boolean isProjectGenerator) throws IOException, CoreException;
}
