/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): the device information given by the device info service. */
package com.velrator.projgen.model;

/**
 * Information on one device.
 */
public interface IDeviceInfo {

	/**
	 * @return the pin count of the device; may be null when it is not known
	 */
	Integer getPincount();
}
