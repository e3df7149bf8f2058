/*
 * Supplies a device family's IDE settings from the project, its configuration settings and whether
 * the device has TrustZone.
 */
package com.velrator.cdt.ddsc.contentgen.projectsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;

public interface IIdeSettingsContributor {
	public IDeviceFamilyIdeSettings
			getDeviceFamilyIdeSettings(IDDSCProject ddscProject, ConfigurationSettings configurationSettings,
					boolean deviceHasTrustZone);
}
