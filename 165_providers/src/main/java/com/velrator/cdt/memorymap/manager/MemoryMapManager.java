package com.velrator.cdt.memorymap.manager;

import com.velrator.cdt.memorymap.providers.MemoryMapProviderContribution;
import com.velrator.cdt.memorymap.providers.MemoryMapProviderContributionFactory;

/**
 * Gives the memory map of a device from the first registered provider that knows the device.
 */
public class MemoryMapManager {

	private static final MemoryMapManager INSTANCE = new MemoryMapManager();

	private MemoryMapManager() {
	}

	public static MemoryMapManager getDefault() {
		return INSTANCE;
	}

	/** The map of the device; null when no provider has one. */
	public IMemoryMap getMapForDevice(String deviceName) {
		if (deviceName == null) {
			return null;
		}
		MemoryMapProviderContribution contribution = MemoryMapProviderContributionFactory.getInstance()
				.getProviderContribution(deviceName);
		return contribution == null ? null : contribution.getProvider().getMapForDevice(deviceName);
	}
}
