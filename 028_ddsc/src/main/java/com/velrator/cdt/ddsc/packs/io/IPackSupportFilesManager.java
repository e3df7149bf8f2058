package com.velrator.cdt.ddsc.packs.io;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifest;

import java.util.SortedSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A container for the support files that are stored alongside with pack files.
 */
public interface IPackSupportFilesManager {	
	
	/**
	 * The job family used by the support files manager jobs.
	 */
	public final static String JOB_FAMILY = "PackSupportFilesManagerJobFamily";
	
	/**
	 * @return true if the manager has been initialised
	 */
	public boolean isInitialised ();
		
	/**
	 * @param fspMajorOnly whether to get only the major versions
	 * @return the sorted collection of pack support versions
	 */
	public SortedSet<SemVersion> getPackSupportVersions (boolean fspMajorOnly);
	
	/**
	 * @param softwarePlatformId the tooling pack software platform ID.
	 * @return true if the manager contains the desired IToolingManifest
	 */
	public boolean hasToolingManifest (String softwarePlatformId);

	/**
	 * @param softwarePlatformId the tooling pack software platform ID.
	 * @return the IToolingManifest for the desired software platform ID
	 */
	public IToolingManifest getToolingManifest (String softwarePlatformId);
	
	/**
	 * @return the software platform for the given version
	 */
	public String getSoftwarePlatform (String version);
	
	/**
     * Extract the support files from the packs, put them into destinationRoot.
     * 
     * Requires a progress monitor as this can be a time consuming operation.
     * 
     * @param destinationRoot root of destination folders to put the extracted support files into
     * 
     * @return the result of the extraction
     */
	public boolean extractSupportFiles(IPath destinationRoot, IProgressMonitor monitor);
}
