/*
 * Configures the inherited memory map provider with its plugin ID, the "RE" directory name and the
 * "/MapFiles/" bundle path, and shortens device names after the base class corrects them.
 */
package com.velrator.cdt.memorymap.re;

import com.velrator.cdt.memorymap.providers.AbstractMemoryMapProvider;

public class AsspMemoryMapProvider extends AbstractMemoryMapProvider
{
	public AsspMemoryMapProvider(){
		// PLUGIN_ID is a static constant, so it is already set here even though it is declared
		// further down.
		super(PLUGIN_ID);
	}

	@Override protected String getWsDirectoryName()
	{
		return "RE";
	}

	@Override protected String getBundleMapDirectoryPath()
	{
		return "/MapFiles/";
	}

	private static final String PLUGIN_ID = "com.velrator.cdt.memorymap.re";

    @Override
    protected String correctName(String devName) {
    	// Only the first nine characters of the device name select the address map.
    	devName = super.correctName(devName);
    	// A null name, or one of nine characters or fewer, is returned unchanged; a
    	// twelve-character name keeps only its first nine.
    	if (devName != null && devName.length() > 9)
    	{
    		return devName.substring(0, 9);
    	}
        return devName;
    }
}
