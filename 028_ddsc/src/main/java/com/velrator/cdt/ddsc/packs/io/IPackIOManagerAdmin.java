package com.velrator.cdt.ddsc.packs.io;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An expanded public interface of this pack IO Manager - providing
 * additional pack deletion methods.
 */
public interface IPackIOManagerAdmin extends IPackIOManager {
	
	/**
	 * Delete the pack files for the provided fspVersion.
	 * 
	 * @param fspVersion SemVer version 
	 * @param monitor an optional progress monitor that reacts to cancel.
	 */
	public void deletePackFiles (SemVersion fspVersion, IProgressMonitor monitor);
	
	/**
	 * Delete the list of files provided in the filesList.
	 * 
	 * @param filesList files to delete
	 * @param monitor an optional progress monitor that reacts to cancel.
	 */	
	public void deletePackFiles (List<String> filesList, IProgressMonitor monitor);

}
