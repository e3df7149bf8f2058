/*
 * Gives the multicore debug device name as deviceName + "_" + core when core is non-null (dev, c0
 * gives dev_c0), otherwise deviceName unchanged.
 */
package com.velrator.cdt.ddsc.contentgen.projectsettings;

public class DefaultDeviceFamilyIdeSettings implements IDeviceFamilyIdeSettings {
	@Override
	public String getMultiCoreDebugDeviceName(String deviceName, String core) {
		return core != null ? deviceName + "_" + core : deviceName; //$NON-NLS-1$
	}
}
