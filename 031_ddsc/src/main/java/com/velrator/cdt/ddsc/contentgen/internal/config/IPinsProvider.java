/*
 * Contract for looking up pins and pin options by identifier and for generating pin output files.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

public interface IPinsProvider {

	public List<String> getPinIds(String componentId);

	public String getPinName(String pinID);

	public String getPinOptionId(String raw);

	public String getPinOptionName(String raw);

	/**
	 * Receives the secure and core documents, zone assignments, settings and two folders;
	 * overwrite is a flag chosen by the caller, and failures surface as IOException or
	 * CoreException.
	 */
	public void generateFiles(IDDSCProject project, Document secureDoc, Document coreDoc, ICmsisZoneAssignments assignments, ConfigurationSettingsCore configurationSettings, IPath configFolder, IPath outputFolder,
			boolean overwrite) throws IOException, CoreException;

}
