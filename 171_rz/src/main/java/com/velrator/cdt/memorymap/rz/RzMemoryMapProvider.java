/*
 * Supplies the RZ-specific values to the shared memory map provider: plugin ID, workspace
 * directory name, bundle map directory path, and a device-name rule.
 */
package com.velrator.cdt.memorymap.rz;

import com.velrator.cdt.memorymap.providers.AbstractMemoryMapProvider;

public class RzMemoryMapProvider extends AbstractMemoryMapProvider {

	private static final String PLUGIN_ID = "com.velrator.cdt.memorymap.rz"; //$NON-NLS-1$
	
	public RzMemoryMapProvider() {
		super(PLUGIN_ID);
	}

	@Override
	protected String getWsDirectoryName() {
		return "RZ"; //$NON-NLS-1$
	}
	
	@Override
	protected String getBundleMapDirectoryPath() {
		return "/MapFiles/"; //$NON-NLS-1$
	}
	
	@Override
	protected String correctName(String devName) {
		// The superclass correction runs first, so the 9-character cut applies to its result; null
		// and names of 9 or fewer characters pass through unchanged.
		devName = super.correctName(devName);
		
		/* convert "R7FXXXXYYYYZZ" to "R7FXXXXYY" */
		if ((devName != null) && (devName.length() > 9)){
			return devName.substring(0, 9);
		} else {
			return devName;
		}
	}
}
