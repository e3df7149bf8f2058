package com.velrator.cdt.synergy.synergycore.deviceinfosupport;

import com.velrator.common.utils.IDeviceInfo;
import com.velrator.common.utils.ISupplementaryDeviceInfoSupport;

/**
 * This is the Synergy specific implementation of the 
 * {@link com.velrator.common.utils.ISupplementaryDeviceInfoSupport} interface.
 * 
 * This interface allows the Synergy plug-in to provide the default
 * implementation of the RE API {@link com.velrator.common.utils.DeviceInfoUtils} class.
 */
public class SynergyDeviceInfoProvider implements ISupplementaryDeviceInfoSupport {

	/**
	 * @see com.velrator.common.utils.ISupplementaryDeviceInfoSupport#findFirstDevice(java.lang.String)
	 */
	@Override
	public IDeviceInfo findFirstDevice(String deviceName) {
		// Searches the combined device list of all installed versions, not a specific SSP version.
		return SynergyDeviceInfoUtils.getInstance().getDeviceInfo(deviceName);
	}
}
