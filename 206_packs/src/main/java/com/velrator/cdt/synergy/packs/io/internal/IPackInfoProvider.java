package com.velrator.cdt.synergy.packs.io.internal;

import com.velrator.cdt.synergy.packs.io.IPackInfo;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The main pack info list provider interface
 * 
 */
public interface IPackInfoProvider {

	/**
	 * The highest level access method to obtain pack info list
	 * 
	 * @param monitor
	 *            - The main progress monitor
	 * @return the map containing each valid resolved pack
	 */
	public Map<String, IPackInfo> getPackInfoList(IProgressMonitor monitor);

	/**
	 * Returns the pack info of the one specific synergy version pack
	 * 
	 * @param packVersionString
	 *            - version index e.g. "1.1.0"
	 * @return the pack info of the one specific synergy version pack
	 */
	public IPackInfo getPackInfo(String packVersionString);

}
