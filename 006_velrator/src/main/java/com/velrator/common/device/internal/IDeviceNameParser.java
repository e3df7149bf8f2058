package com.velrator.common.device.internal;

public interface IDeviceNameParser {
	
	/**
	 * Get the <i>device/core group</i> for a given device
	 * @param deviceName Device to get device/core group for. For example, RA6M1
	 * @return Device/core group
	 */
	public String getDeviceGroup(String deviceName);
	
	/**
	 * Get the <i>device family</i> for a given device
	 * @param deviceName Device to get device family for. For example, R7F100GSN
	 * @return Device family. For example, RL78, RA, RX
	 */
	default public String getDeviceFamily(String deviceName) {
		// Implementations that cannot tell the family inherit this null; callers must handle it.
		return null;
	}
}
