package com.velrator.cdt.ddsc.commonutils.settings;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.CoreException;

/**
 * This class extends the {@link ConfigurationSettingsCore} for the use in the
 * CDT DDSC
 */
public class ConfigurationSettings extends ConfigurationSettingsCore {

	/**
	 * load data from the project's configuration file
	 * 
	 * @param ddscProject
	 *            IDDSCProject
	 * @throws CoreException if loading fails
	 */
	public void load(IDDSCProject ddscProject) throws CoreException {
		// Reads from the file the project reports as its configuration file; a failure surfaces as
		// the CoreException from the inherited load.
		load(ddscProject.getConfigurationFile());
	}
}
