/*
 * Supplies RH850 settings to the shared memory-map provider: its identifier, workspace and bundle
 * map-file folder names, and a device-name correction.
 */
package com.velrator.cdt.memorymap.rh850;

import com.velrator.cdt.memorymap.providers.AbstractMemoryMapProvider;

public class RH850MemoryMapProvider extends AbstractMemoryMapProvider {

	public RH850MemoryMapProvider() {
		super("com.velrator.cdt.memorymap.rh850");
	}    

	protected String getWsDirectoryName() {
		return "RH850";
	}

	protected String getBundleMapDirectoryPath() {
		return "/MapFiles/";
	}

	@Override
	protected String correctName(String devName) {
		// The base correction runs first and truncation applies to its result; null or names of
		// eight characters or fewer pass through, so a ten-character name keeps its first eight.
		devName = super.correctName(devName);
		if(devName == null || devName.length() <= 8) return devName;
		// device names are limited to 8 characters
		return devName.substring(0, 8);
	}
}
