package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.List;

/**
 * The CMSIS TrustZone configuration of a device.
 */
public interface ICmsisZoneDevice {
	
	/**
	 * Get the vendor of the device.
	 * 
	 * @return The vendor.
	 */
	String getVendor();
	
	/**
	 * Get the device's name.
	 * 
	 * @return The name.
	 */
	String getName();
	
	/**
	 * Get the device's cores.
	 * 
	 * @return The cores.
	 */
	List<ICmsisZoneDeviceCore> getCores();
	
	/**
	 * Check if the device has at least one core with TrustZone available.
	 * 
	 * @return If TrustZone is available.
	 */
	boolean getHasTrustZone();
}
