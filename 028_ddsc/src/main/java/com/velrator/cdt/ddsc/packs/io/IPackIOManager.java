package com.velrator.cdt.ddsc.packs.io;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The public interface of a manager that provides APIs for reading, and
 * accessing the contents of the CMSIS Packs in the packs folder.
 * <p>
 * This public interface provides the ability to read the packs, but not
 * to add / remove packs: for that see - 
 * {@link com.velrator.cdt.ddsc.packs.io.IPackIOManagerAdmin IPackIOManagerAdmin}.
 */
public interface IPackIOManager {

	/**
	 * @return get the associated family context - which is required as part of the constructor
	 * and effectively provides the integration point with devices and CPUs.
	 */
	public IDeviceFamilyContext getFamilyContext();

	/**
	 * Force a packs list refresh, and use an asynchronous job (which you can join on)
	 * to get the progress of the job in reading and parsing the packs.
	 */
	public void forcePacksInitialisationJob();
	
	/**
	 * Force the packs folder, or internal pathPacksFolder, to be read and the packs
	 * to be parsed, and an internal index of all the packs built.
	 * This is a synchronous call.
	 * @param monitor an option IProgressMonitor to capture the pack reading progress
	 */
	public void forcePacksInitialisation(IProgressMonitor monitor);
	
	/**
	 * @param monitor an optional progress monitor that reacts to cancel.
	 * @return get a Map of packs and their resources - mapping the string key to 
	 * the combined resources for each pack.
	 */
	public Map<String, IPackInfo> getPackInfoMap(IProgressMonitor monitor);

	/**
	 * @param key
	 * @return the PackInfo resource for the provided key which can be the complete
	 * pack name, or the shortname
	 */
	public IPackInfo getPackInfo(String key);
	
	/**
	 * Get the list of packs.
	 * 
	 * @param monitor an optional progress monitor that reacts to cancel.
	 * @return a Set list of the packs names as keys
	 */
	public Set<String> getPackFilesList(IProgressMonitor monitor);
	
	/**
	 * Get the set of pack file short names.
	 * @param monitor an optional progress monitor that reacts to cancel.
	 * @return a Set list of the packfile short name.
	 */	
	public Set<String> getPackFilesShortNameList(IProgressMonitor monitor);
	
	/**
	 * Get the number of packs found by this packIOmanager instance.
	 * 
	 * @return the number of packs found.
	 */
	public int getPackFileCount();
		
	/**
	 * Get a list of all the components in all the packs connected to the current
	 * familyContext.
	 * 
	 * @return a list of all components found
	 * @see ModuleDetails
	 */
	public List<ModuleDetails> getPackComponentsList();
	
	/**
	 * Get the list of conditions read for the pack components.
	 * 
	 * @return the list of conditions read for each component - mapping the component ID
	 * to a ConditionSet list.
	 * @see ConditionSet
	 */
	public Map<String, List<ConditionSet>> getPackConditionsList();
	
	/**
	 * Get the mapping of FSP packs to their versions
	 * @return a mapping of FSP packs to their versions
	 */
	public Map <String, String> getFSPPackFilesVersions();
	
	/**
	 * Get the FSP packs of the given version
	 * 
	 * @param fspVersion
	 * @return the FSP packs for a given version
	 */
	public List<IPackInfo> getPackFilesForFSPVersion (SemVersion fspVersion);
	
	/**
	 * @return the container for all pack support files content
	 */
	public IPackSupportFilesManager getPackSupportFileManager();
	
	/**
	 * @return the IPath for the folder in which this manager is looking for packs
	 */
	public IPath getPacksFolder ();
	
	/**
	 * @return the IPaths for the folders in which this manager is looking for supplementary packs
	 */
	public List<IPath> getSupplementaryPacksFolders ();
	
	/**
	 * A Pack error is any issue with a pack being read for any reason.
	 * 
	 * @return the error reporter for this pack IO manager.
	 */
	public PackErrorReporting getPackErrorReporter ();
	
	/**
	 * Register a listener notified when packs are added, replaced or removed
	 * from the internal packs list.
	 * @param listener
	 */
	public void addListener (IPackListChangedListener listener);

	/** @param listener to be unregistered */
	public void removeListener (IPackListChangedListener listener);
	
	/**
	 * Extract the support files from the packs, putting them into destinationRoot.
	 * 
	 * Requires a progress monitor as extraction can be a time-consuming process.
	 * 
	 * @param destinationRoot root of destination folders to put the extracted support files into
	 * @param monitor a IProgressMonitor to monitor the extraction progress
	 * @return the result of the extraction
	 */
	public boolean extractSupportFiles (IPath destinationRoot, IProgressMonitor monitor);
	
}
