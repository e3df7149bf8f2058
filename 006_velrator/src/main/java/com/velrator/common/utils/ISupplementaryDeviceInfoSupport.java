package com.velrator.common.utils;

public interface ISupplementaryDeviceInfoSupport {
	/**
	 * Returns the first device found matching the given name.
	 * 
	 * @param name - Device full name, with no extension
	 * @return Device Info - null if device not found
	 */
	public IDeviceInfo findFirstDevice(String name);
}
