/*
 * Supplies RL78 settings to the shared memory-map provider: a workspace folder name, a bundle map
 * folder path, and device names that the base class corrects and this class then cuts to eight
 * characters.
 */
package com.velrator.cdt.memorymap.rl78;

import com.velrator.cdt.memorymap.providers.AbstractMemoryMapProvider;

public class RL78MemoryMapProvider extends AbstractMemoryMapProvider {
	
	public RL78MemoryMapProvider()
	{
		super("com.velrator.cdt.memorymap.rl78");
	}

	protected String getWsDirectoryName() {
		return "RL78"; //$NON-NLS-1$
	}

	protected String getBundleMapDirectoryPath() {
		return "/MapFiles/"; //$NON-NLS-1$
	}

	@Override
	protected String correctName(String devName) {
		
		devName = super.correctName(devName);
		
		// device names are limited to their first 8 characters
		if(( devName != null ) && (devName.length() > 8)) {
			// For example, a ten-character name keeps indexes 0 to 7, while null or shorter names
			// pass through unchanged.
			return devName.substring(0, 8);
		}
		
		return devName;
	}

}
