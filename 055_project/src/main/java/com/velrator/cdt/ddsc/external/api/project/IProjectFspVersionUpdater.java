package com.velrator.cdt.ddsc.external.api.project;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The interface makes it possible to handle FSP versions.
 *
 */
public interface IProjectFspVersionUpdater {			
		
	/**
	 * Returns FSP versions available for an IDE.
	 * @param currentIdeNumber The IDE version.
	 * @return Set of FSP versions.
	 */
	public Set<String> getListFSPVersions(String currentIdeNumber);
	
	/**
	 * Returns the latest FSP version for an IDE.
	 * @param currentIdeNumber The IDE version.
	 * @return Version string for the latest FSP version.
	 */
	public String getLatestFSPVersion(String currentIdeNumber);
	
	/**
	 * Updates the FSP version the project is based on.
	 * @param project The project to update.
	 */
	public void autoUpdateFSPVersion(IProject project) throws CoreException;			
}
