package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CMSIS TrustZone configuration of a device.
 */
public class CmsisZoneDevice implements ICmsisZoneDevice {
	private final String vendor;
	private final String name;
	private final List<ICmsisZoneDeviceCore> cores;
	

	/**
	 * Constructor.
	 * 
	 * @param vendor The vendor of the device.
	 * @param name The name of the device.
	 * @param cores The cores of the device.
	 */
	public CmsisZoneDevice(String vendor, String name,
			List<ICmsisZoneDeviceCore> cores) {
		this.vendor = vendor;
		this.name = name;
		// The list is copied, so later changes to the caller's list do not change this device's
		// cores.
		this.cores = new ArrayList<>(cores);
	}

	@Override
	public String getVendor() {
		return this.vendor;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public List<ICmsisZoneDeviceCore> getCores() {
		// Callers get a read-only view. It still reflects the internal copy, but it cannot be used
		// to change it.
		return Collections.unmodifiableList(this.cores);
	}
	
	@Override
	public boolean getHasTrustZone() {
		// True if at least one core reports TrustZone. A device with no cores returns false.
		return cores.stream().anyMatch(ICmsisZoneDeviceCore::getHasTrustZone);
	}
}
