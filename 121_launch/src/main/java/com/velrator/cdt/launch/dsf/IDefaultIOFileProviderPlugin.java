package com.velrator.cdt.launch.dsf;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Defines Interface to provide default name of IO File
 *
 */
public interface IDefaultIOFileProviderPlugin {
	
	/**
	 * This method returns default fileName of IO File
	 * 
	 * @param config  Launch Configuration of Debug Session
	 * @return IO File Name
	 */
	public String getDefaultIOFileName(ILaunchConfiguration config);

}
