/*
 * Keeps a saved record, keyed by pack short name, of which Synergy SSP packs have had their MCU
 * support files extracted, and extracts files from packs not yet in that record. initSupportFiles
 * loads the record, walks the provider's packs, extracts from new SSP packs or copies the saved
 * has-support-files flag onto known ones, then saves the record. After that, pack-list change
 * events schedule a background job that extracts again from added and modified packs, holding the
 * same object lock, and saves again. The query methods read the in-memory record to list packs
 * that have support files, their distinct versions, and the pin-mapping index files under those
 * versions.
 */
package com.velrator.cdt.synergy.packs.io.mcusupport.internal;

import com.velrator.cdt.synergy.packs.io.IInstalledPackSupportFilesInfo;
import com.velrator.cdt.synergy.packs.io.IPackInfo;
import com.velrator.cdt.synergy.packs.io.IPackListChangedListener;
import com.velrator.cdt.synergy.packs.io.ISynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.io.internal.IPackInfoProvider;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.packs.persist.InstalledPackSupportFilesInfo;
import com.velrator.cdt.synergy.packs.persist.InstalledPackSupportFilesPersist;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;
import com.velrator.cdt.synergy.synergycommon.simpleutils.SynergyMessageConsole;
import com.velrator.cdt.synergy.synergycommon.ui.utils.WorkbenchUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.console.MessageConsoleStream;

public class SynergyMCUSupportFilesManager 
						implements ISynergyMCUSupportFilesManager,
									IPackListChangedListener
{
	/**
	 * Used both as the progress sub-task during initialisation and as the name of the background
	 * job scheduled on pack changes.
	 */
	private static final String SYNERGY_SUPPORTFILES_PROGRESS = "Installing Synergy support files from packs";
	
    //Don't localise these:
	private static final String SYNERGY_SUPPORTFILES_INSTALLING = "Installing Synergy support files:  ";
	/**
	 * Printed after the pack short name and "..." when the pack has no MCU support folder.
	 */
	private static final String SYNERGY_SUPPORTFILES_NOMCUFOLDER = " No support files present.";
	private static final String SYNERGY_SUPPORTFILES_COMPLETE = " Installation complete.";

	/**
	 * Created on the first getInstance call; construction also registers the instance for
	 * pack-list events.
	 */
	private static SynergyMCUSupportFilesManager instance = null;
	
	/**
	 * Set by initSupportFiles; while it is null, notifyPacksListChanged returns at once.
	 */
	private IPackInfoProvider packInfoProvider = null;
	/**
	 * Nothing in this class resets the flag, so initialisation runs at most once for each
	 * instance.
	 */
	private boolean initialised = false;
	
	/**
	 * Null until loadKnownInstalledPacksList runs; installPackSupportFiles adds entries to it only
	 * when a pack has no MCU folder or when extraction succeeds.
	 */
	private Map<String, InstalledPackSupportFilesInfo> installedKnownMCUSupportPacks = null;

	
	//==========================================================================
	
    private SynergyMCUSupportFilesManager()
    {
    	// Events can arrive before initialisation; notifyPacksListChanged drops them until
    	// initialised is true and a provider is set.
    	PackIOManager.PackListChangedNotifier.addListener(this);//register for pack changes
    }
	


	public static ISynergyMCUSupportFilesManager getInstance()
	{
		if (instance == null)
		{
			instance = new SynergyMCUSupportFilesManager();		
		}
		return instance;
	}
	
	
	
	
	//==========================================================================
	
	@Override
	public synchronized void initSupportFiles(IPackInfoProvider packInfoProvider, IProgressMonitor monitor) 
	{
		if (isInitialised() == true)
			return;
		
		// The flag is set before any work is done. A second call waits until this one ends, and
		// then, like a call after this one throws, returns without installing.
		initialised = true;
		// A null provider skips the pack loop, but the record is still loaded and saved back
		// unchanged.
		this.packInfoProvider = packInfoProvider;
		
		if (monitor != null)
		{
			monitor.subTask(SYNERGY_SUPPORTFILES_PROGRESS);
		}
		// Has to run before the loop, which reads this map and whose install calls write into it.
		loadKnownInstalledPacksList();
		
		
		//Check if workbench is started or maybe running headless
		MessageConsoleStream synergyConsole = 
				(WorkbenchUtils.isWorkbenchRunning() == true) ? SynergyMessageConsole.getInstance().getNewConsoleStream() : null;
	
		
		// The console stream is null when no workbench is running, and the install code then
		// writes no console output.
		if (packInfoProvider != null)
		{
			//Check for any new packs and install support files: 
			Map<String, IPackInfo> availablePacks = packInfoProvider.getPackInfoList(null);
			// A pack whose short name is already recorded gets its saved flag back and is not
			// extracted again. A new pack that fails extraction, or has a null version, gets no
			// entry, so the next initialisation tries it again.
			for (Map.Entry<String, IPackInfo> kvpPackInfo : availablePacks.entrySet())
			{
				IPackInfo packInfo = kvpPackInfo.getValue();
				// Null entries and non-SSP packs are skipped and never added to the record.
				if (packInfo != null && packInfo.isSynergySSPPack() == true)
				{
					if (installedKnownMCUSupportPacks.containsKey(packInfo.getShortName()) == false)
					{
						//Install synergy support files from new pack:
						installPackSupportFiles(packInfo, synergyConsole, monitor);
					}
					else
					{	//Otherwise restore information about the pack for existing one:
						boolean hasSupportFiles = installedKnownMCUSupportPacks.get(packInfo.getShortName()).hasSupportFiles();
						packInfo.setContainsMCUInformation(hasSupportFiles);
					}
				}
			}//foreach pack
		}
		// Saves the whole map, including entries loaded unchanged from the saved list.
		saveKnownInstalledPacksList();
		
		if (synergyConsole != null)
		{
			try
			{
				// Any IOException from flush or close is ignored, so console trouble cannot stop
				// initialisation.
				synergyConsole.flush();
				synergyConsole.close();
			}
			catch (IOException e) {}
		}
	}
	

	@Override 
	public boolean isInitialised()
	{
		// Not synchronized, and the flag is set at the start of initSupportFiles, so this returns
		// true while installation may still be running.
		return initialised;
	}
	
	@Override
	public synchronized List<IInstalledPackSupportFilesInfo> getInstalledPackSupportInfo()
	{
		// A new list is built on every call; it stays empty before initialisation.
		List<IInstalledPackSupportFilesInfo> listPackSupportInfo = new ArrayList<IInstalledPackSupportFilesInfo>();
		
		if (isInitialised() == true && installedKnownMCUSupportPacks != null)
		{
			//Check if we have any pack with MCU information
			for (Map.Entry<String, InstalledPackSupportFilesInfo> kvpPackSupportInfo : installedKnownMCUSupportPacks.entrySet())
			{
				InstalledPackSupportFilesInfo packSupportInfo = kvpPackSupportInfo.getValue();
				// Packs recorded without an MCU support folder (hasSupportFiles false) are left
				// out.
				if (packSupportInfo != null && packSupportInfo.hasSupportFiles() == true)
				{
					listPackSupportInfo.add(packSupportInfo);
				}
			}
			// The list holds the same record objects as the map, not copies.
			return listPackSupportInfo;
		}
		else
		{
			return listPackSupportInfo;
		}
	}

	
	@Override
	public SortedSet<SynergyVersion> getInstalledPackSupportVersions(final boolean ascending) 
	{
		// When compareVersions gives a result above 0 for A against B, ascending returns 1 and
		// descending returns -1, which reverses the order. A result of 0 makes the TreeSet keep
		// only one entry, so packs that share a version add that version once.
		SortedSet<SynergyVersion> listSynergyVersions = new TreeSet<SynergyVersion>(new Comparator<SynergyVersion>() 
		{
			@Override public int compare(SynergyVersion versionA, SynergyVersion versionB) 
			{
				int result = SynergyVersion.compareVersions(versionA, versionB, true);
                if (result == 0)
                    return 0;
                else if ((ascending == true && result > 0) || (ascending == false && result < 0))
                    return 1;
                else
                    return -1;
			}
		});
		
		List<IInstalledPackSupportFilesInfo> listPackSupportInfo = getInstalledPackSupportInfo();
		for (IInstalledPackSupportFilesInfo installedPack : listPackSupportInfo)
		{
			// Packs whose version string gives null here are left out of the set.
			SynergyVersion version = SynergyVersion.getValidatedVersion(installedPack.getPackVersion());
			if (version != null)
				listSynergyVersions.add(version);
		}
		
		return listSynergyVersions;
	}

	
	@Override
	//Retrieves ALL PINMAPPINGINDEX support files from INSTALLED packs
	public List<StringFilePair> getAvailablePinMappingIndexFiles() 
	{
		ArrayList<StringFilePair> list = new ArrayList<StringFilePair>();
		// Versions are visited in ascending order, so when the same file path comes up under two
		// versions, put keeps the pair from the later version.
		SortedSet<SynergyVersion> installedSupportVersions = getInstalledPackSupportVersions(/*ascending*/true);
		
		Map<String, StringFilePair> mapFilenameToPair = new HashMap<String, StringFilePair>();
		for (SynergyVersion version : installedSupportVersions)
		{
			//Retrieve all PMI files from this MCU versioned support folder:
			File[] files = SynergyMCUSupportFileUtils.getVersionedPinMappingIndexSupportFiles(version);
			if (files != null)
			{	//Add PMI file paths to temp map (to filter out duplicates with the same file path)
				for (File filePMI : files)
				{
					// The full file path is the key, so duplicates are removed by path and not by
					// file name alone.
					String key = filePMI.toString(); 
					String versionMajorMinor = version.getMajorMinorVersion();
					StringFilePair pair = new StringFilePair(versionMajorMinor, filePMI);
 					mapFilenameToPair.put(key, pair);
				}
			}
		}
		
		//Create a list of all PMI files:
		for (Map.Entry<String, StringFilePair> entry : mapFilenameToPair.entrySet())
		{
			// The order follows HashMap iteration, so the list is not sorted by version or by
			// path.
			list.add(entry.getValue());
		}
		return list;
	}
	


	
	//==========================================================================


	// PackListChanged event.
	// Only new added pack or modified pack files are processed by reading (updating) their content for MCU support information:
	@Override
	public void notifyPacksListChanged(List<String> listPackFilesAdded, List<String> listPackFilesModified, List<String> listPackFilesRemoved) 
	{
		// Events before initialisation, or without a provider, are dropped and not queued.
		if (isInitialised() == false || packInfoProvider == null)
			return;

		// Removed pack files are not handled here, so their entries stay in the record.
		List<IPackInfo> packInfoList = new ArrayList<IPackInfo>();
		for (String packFile : listPackFilesAdded)
		{
			IPackInfo packInfo = packInfoProvider.getPackInfo(packFile);
			packInfoList.add(packInfo);
		}
		
		for (String packFile : listPackFilesModified)
		{
			IPackInfo packInfo = packInfoProvider.getPackInfo(packFile);
			packInfoList.add(packInfo);
		}
		

		if (packInfoList.isEmpty() == false)
		{

			//Create job to install support files from the added or modified packs:
			Job job = new Job(SYNERGY_SUPPORTFILES_PROGRESS)
			{
				@Override
				protected IStatus run(IProgressMonitor monitor) 
				{
					// Unlike initSupportFiles, the job opens a console stream without first
					// checking that the workbench is running.
					MessageConsoleStream synergyConsole = SynergyMessageConsole.getInstance().getNewConsoleStream();
					
					//Install support files from added or modified SSP packs:
					synchronized (SynergyMCUSupportFilesManager.this)
					{
						// Holding the manager's monitor keeps this installation and save from
						// interleaving with initSupportFiles or getInstalledPackSupportInfo, which
						// lock the same object.
						installPackSupportFiles(packInfoList, synergyConsole, monitor);
						saveKnownInstalledPacksList();
					}

					if (synergyConsole != null)
					{
						try
						{
							synergyConsole.flush();
							synergyConsole.close();
						}
						catch (IOException e) {}
					}
					return Status.OK_STATUS;
				}
			};
			// Marks the job as not started by the user, so it runs in the background.
			job.setUser(false);
			job.schedule();
		}
		//end if size > 0
		
	}
	
	
	
	//==========================================================================
	
	
	//Installs support files from every SSP pack in the list; returns false if any installation failed
	private boolean installPackSupportFiles(List<IPackInfo> packInfoList, 
											MessageConsoleStream synergyConsole, 
											IProgressMonitor monitor)
	{
		// Stays true unless some SSP pack fails; a failure does not stop the remaining packs from
		// being processed.
		boolean result = true;
		for (IPackInfo packInfo : packInfoList)
		{
			// Non-SSP packs in the list are skipped without any record or status change.
			if (packInfo.isSynergySSPPack())
			{
				if (installPackSupportFiles(packInfo, synergyConsole, monitor) == false)
				{
					result = false;
				}
			}
		}
		
		return result;
	}
	

	
	
	//Install support files from a single pack
	private boolean installPackSupportFiles(IPackInfo packInfo, 
			MessageConsoleStream synergyConsole, 
			IProgressMonitor monitor)
	{
		//Install support file information from packs:
		SynergyVersion packSynergyVersion = packInfo.getPackVersion();
		if (packSynergyVersion != null)
		{
		
			// The record is built before the outcome is known and is put into the map only when
			// there is no MCU folder or when every extraction step succeeds.
			InstalledPackSupportFilesInfo installedSupportFilesInfo = new InstalledPackSupportFilesInfo(
				packInfo.getShortName(), packInfo.getFilename());

			// A pack without the folder is recorded with hasSupportFiles false, so later
			// initialisations will not try it again; only a modified-pack event reprocesses it.
			if (SynergyMCUSupportFileInstallation.hasMCUSupportFolder(packInfo.getFilename()) == false)
			{
				// No MCU support file
				if (synergyConsole != null)
				{
					// println completes the line here, whereas the branch with a folder uses print
					// and waits for the completion text.
					synergyConsole.println(SYNERGY_SUPPORTFILES_INSTALLING + packInfo.getShortName() + "..." + SYNERGY_SUPPORTFILES_NOMCUFOLDER);
				}
				packInfo.setContainsMCUInformation(false);
	
				installedSupportFilesInfo.setHasSupportFiles(false);
				installedKnownMCUSupportPacks.put(packInfo.getShortName(), installedSupportFilesInfo);
			}
			else
			{
				if (monitor != null)
				{
					monitor.subTask(SYNERGY_SUPPORTFILES_INSTALLING + packInfo.getShortName());
				}
		
				if (synergyConsole != null)
				{
					//Print installation progress to console as pack installation takes time
					synergyConsole.print(SYNERGY_SUPPORTFILES_INSTALLING + packInfo.getShortName() + "...");
				}

				//Extract required support subfolders into versioned support folder
				//Extract every type of files from the pack into the correct destination folder (stops at the first failure):
				if (installPackIOFiles(packInfo) >= 0 && installPackLinkerScriptFiles(packInfo) >= 0 &&
					installPackPinConfigFiles(packInfo) >= 0 && installPackPinMappingFiles(packInfo) >= 0 &&
					installPackProjectTemplateFiles(packInfo) >= 0 &&
					installDeviceInfo(packInfo) >= 0 && installSeggerJLinkFiles(packInfo) >= 0)
				{
					//Mark information for MCU support files for synergy pack (it doesn't mean necessarily that files were actually updated/installed)
					packInfo.setContainsMCUInformation(true);
		
					// A record put here replaces any earlier entry with the same short name, for
					// example when a modified pack is reinstalled.
					installedSupportFilesInfo.setHasSupportFiles(true);
					installedKnownMCUSupportPacks.put(packInfo.getShortName(), installedSupportFilesInfo);
					if (synergyConsole != null)
					{
						synergyConsole.println(SYNERGY_SUPPORTFILES_COMPLETE);
					}		
				}
				else
				{
					// On failure, no entry is put, so an earlier record for this short name stays
					// as it was. The console line started with print gets no completion text.
					packInfo.setPackErrorStatus(IPackInfo.PackErrroStatus.ERROR_INSTALLATION_FILES);
					return false;
				}
			}//end if-else	
		}	
		//version null
		else
		{
		//return false if version is null
			return false;	
		}
		// Reached both when there is no MCU folder and when extraction succeeds; only a failed
		// step or a null version returns false.
		return true;
	}
	

	private int installDeviceInfo(IPackInfo packInfo) 
	{
		
		// Checked again here because installDeviceInfo can be called separately from
		// installPackSupportFiles.
		SynergyVersion mcuSynergyVersion = packInfo.getPackVersion();
		if (mcuSynergyVersion == null)
			return -1;
		
		//Accumulate 0=no changes made, or 1=changes made, or -1 = error
		int resultPGInfo = installPackPGDeviceInfo(packInfo);
		// Unlike the short-circuit chain in installPackSupportFiles, all four device-info
		// extractors run even when an earlier one returned -1.
		int resultMemoryMapInfo = installPackMemoryMapInfo(packInfo);
		int resultDbgInfo = installPackDebuggerDeviceInfo(packInfo);
		int resultGdbInfo = installPackGdbDeviceInfo(packInfo);
		
		// Any negative result wins over any positive one: for example, results 0, 1, -1, 0 give
		// -1, and 0, 1, 0, 0 give 1.
		if (resultPGInfo < 0 || resultMemoryMapInfo < 0 || resultDbgInfo < 0 || resultGdbInfo < 0)
			return -1;
		else if (resultPGInfo > 0 || resultMemoryMapInfo > 0 || resultDbgInfo > 0 || resultGdbInfo > 0)
			return 1;
		else
			return 0;
	}
	
	

	
	
	/**
	 * Each of these wrappers returns the result of one extractor; callers treat any value below 0
	 * as failure.
	 */
	private int installPackIOFiles(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractIOFilesFolder(packInfo);
	}
	
	private int installPackLinkerScriptFiles(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractLinkerScriptsFolders(packInfo);
	}
	
	private int installPackPinConfigFiles(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractPinConfigFolder(packInfo);
	}
	
	
	private int installPackPinMappingFiles(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractPinMappingFolder(packInfo);
	}
	

	private int installPackProjectTemplateFiles(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractProjectTemplatesFolder(packInfo);
	}
	

	
	private int installPackPGDeviceInfo(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractPGDevices(packInfo);
	}

	private int installPackMemoryMapInfo(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractPGMemoryMaps(packInfo);
	}

	private int installPackDebuggerDeviceInfo(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractDebuggerDevices(packInfo);
	}

	private int installPackGdbDeviceInfo(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractGDBServerDevices(packInfo);
	}
	
	
	
	private int installSeggerJLinkFiles(IPackInfo packInfo) 
	{
		return SynergyMCUSupportFileInstallation.extractARMSeggerFolder(packInfo);
	}

	

	
	
	
	
	//==========================================================================
	

	private void loadKnownInstalledPacksList()
	{
		// A fresh map replaces any in-memory entries, so this must run before any install call
		// adds to the map.
		installedKnownMCUSupportPacks = new HashMap<String,InstalledPackSupportFilesInfo>();
		List<InstalledPackSupportFilesInfo> knownMCUSupportPacksLoad = InstalledPackSupportFilesPersist.load();
		// When the saved list repeats a short name, the first entry is kept and later ones are
		// ignored.
		for (InstalledPackSupportFilesInfo knownSupportPack : knownMCUSupportPacksLoad)
		{
			//Sanity check:
			if (installedKnownMCUSupportPacks.containsKey(knownSupportPack.getPackShortName()) == false)
				installedKnownMCUSupportPacks.put(knownSupportPack.getPackShortName(), knownSupportPack);
		}
	}
	
	
	private void saveKnownInstalledPacksList()
	{
		// Does nothing if loading never ran, so an empty list is never written in place of the
		// saved one.
		if (installedKnownMCUSupportPacks != null)
		{
			List<InstalledPackSupportFilesInfo> knownMCUSupportPacksLoad = new ArrayList<InstalledPackSupportFilesInfo>();
			for (Map.Entry<String, InstalledPackSupportFilesInfo> kvpKnownSupportPack : installedKnownMCUSupportPacks.entrySet())
			{
				knownMCUSupportPacksLoad.add(kvpKnownSupportPack.getValue());
			}
			// The saved order follows HashMap iteration over short names.
			InstalledPackSupportFilesPersist.save(knownMCUSupportPacksLoad);
		}
	}


}
