package com.velrator.cdt.memorymap.manager;

import com.velrator.cdt.memorymap.providers.MemoryMapProviderContribution;
import com.velrator.cdt.memorymap.providers.MemoryMapProviderContributionFactory;
import com.velrator.common.utils.DeviceNameUtils;

import org.eclipse.core.resources.IResource;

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

	/** The map of the resource's device; null when it has no device or no provider has a map for it. */
	public IMemoryMap getMapForResource(IResource resource) {
		return resource == null ? null : getMapForDevice(DeviceNameUtils.getResourceDevice(resource));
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
