/*
 * Fallback IDE settings contributor that ignores the project, the configuration settings and the
 * TrustZone flag, and returns a new DefaultDeviceFamilyIdeSettings on every call.
 */
package com.velrator.cdt.ddsc.contentgen.projectsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;

public class DefaultIdeSettingsContributor implements IIdeSettingsContributor {

	@Override
	public IDeviceFamilyIdeSettings getDeviceFamilyIdeSettings(IDDSCProject ddscProject,
			ConfigurationSettings configurationSettings, boolean deviceHasTrustZone) {
		return new DefaultDeviceFamilyIdeSettings();
	}
}
