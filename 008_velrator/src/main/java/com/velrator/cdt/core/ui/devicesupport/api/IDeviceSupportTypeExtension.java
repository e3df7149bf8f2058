package com.velrator.cdt.core.ui.devicesupport.api;

/**
 * Lets a custom feature decide, per device name, whether it applies.
 */
public interface IDeviceSupportTypeExtension {

	/**
	 * Check if the given device name is supported by this type extension
	 * 
	 * @param name - A device name
	 */
	public boolean isSupported(final String name);
	
}
