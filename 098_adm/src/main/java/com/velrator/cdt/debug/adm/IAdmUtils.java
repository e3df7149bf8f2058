package com.velrator.cdt.debug.adm;

import org.eclipse.core.runtime.IPath;

/**
 * The data folder is per hardware name and serves persistent per-session files.
 */
public interface IAdmUtils 
{
	/**
	 * @return Location of the ADM_data directory.
	 *         This location may be used to store persistant data files per session.
	 */
	public IPath getDataFolder(String hardwareName);
	
	/**
	 * @return A string representing the debug hardware.
	 */
	public String getDebugHardware();

   /**
	* Check if a feature is available on the target.
	* 
	* @throws NotSupportedException
	* @throws TargetTimeoutException
	* @throws NotReadyException 
	* @return true if feature is available, false if the feature is not available.
	*/
	public boolean isAvailableForCoreAndSession(String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException;
}
