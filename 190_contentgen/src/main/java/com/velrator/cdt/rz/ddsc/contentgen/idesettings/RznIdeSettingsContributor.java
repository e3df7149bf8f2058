/*
 * Supplies its device family's IDE settings as an anonymous IDeviceFamilyIdeSettings. The default
 * debug device is I_JET, and each core gets a debug device name built from the device name and a
 * fixed map of core suffixes.
 */
package com.velrator.cdt.rz.ddsc.contentgen.idesettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IIdeSettingsContributor;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Map;

/**
 * The Class RznIdeSettingsContributor.
 */
public class RznIdeSettingsContributor implements IIdeSettingsContributor {
	
	/** The Constant MULTICORE_DEBUG_DEVICE_NAME_MAP. */
	private static final Map<String, String> MULTICORE_DEBUG_DEVICE_NAME_MAP = Map.of(
			"CR52_0", "_CR52_0",
			"CR52_1", "_CR52_1",
			"CA55_0", "_CA55_0", 
			"CA55_1", "_CA55_1",
			"CA55_2", "_CA55_2",
			"CA55_3", "_CA55_3");

	 /* (non-Javadoc)
 	 * @see com.velrator.cdt.ddsc.contentgen.projectsettings.IIdeSettingsContributor#getDeviceFamilyIdeSettings(com.velrator.cdt.ddsc.project.IDDSCProject, com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings, boolean)
 	 */
 	@Override
	public IDeviceFamilyIdeSettings getDeviceFamilyIdeSettings(IDDSCProject ddscProject, ConfigurationSettings configurationSettings, boolean deviceHasTrustZone) {
		// Each call builds a new instance that keeps no state of its own; the static map is the
		// only thing shared between instances.
		return new IDeviceFamilyIdeSettings() {
			@Override
			public DebugDevice getDefaultDebugDevice() {
				return DebugDevice.I_JET;
			}
			
			@Override
			public String getMultiCoreDebugDeviceName(String deviceName, String core) {
				String[] deviceNameParts = deviceName.split("_");
				// The name is rewritten only when it has an underscore, its second part does not
				// start with CPU, and the core is a map key. For example, ABC_DEF with core CR52_1
				// becomes ABC_CR52_1; only the first part is kept.
				if(deviceNameParts.length > 1 && !deviceNameParts[1].startsWith("CPU") && MULTICORE_DEBUG_DEVICE_NAME_MAP.containsKey(core)) {
					return deviceNameParts[0] + MULTICORE_DEBUG_DEVICE_NAME_MAP.get(core);
				}
				// Names without an underscore, names such as ABC_CPU0, and cores not in the map
				// are returned unchanged.
				return deviceName;
			}
		};
	}

}
