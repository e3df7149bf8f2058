/*
 * Contract for contributors that apply toolchain settings to a project, where only
 * applyToolchainSettings must be implemented. By default no device settings delegate is given
 * (null), and getDeviceCores returns a new, empty, mutable list.
 */
package com.velrator.cdt.ddsc.contentgen.projectsettings;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;

import java.util.ArrayList;
import java.util.List;

public interface IToolchainSettingsContributor {

	public default IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		return null;
	}
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings);

	public default List<ICmsisZoneDeviceCore> getDeviceCores(SemVersion fspVersion, String deviceName, String deviceFamily) {
		return new ArrayList<>();
	}
}
