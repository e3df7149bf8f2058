/*
 * Keeps the set of known toolchain installations, finds new ones on disk, and records which are
 * enabled. At startup, init loads the type extensions and reads the saved entries. It then gathers
 * candidates from a properties file beside the installation, from a directory named by a system
 * property and, when the startup preference allows, from each type's detector. These candidates
 * are merged with the saved entries and the result is written back. The merge rebuilds the
 * registry from scratch, drops entries whose type, path or version no longer qualifies, and keeps
 * a summary of what was added and removed.
 */
package com.velrator.cdt.newtoolchainmanagement;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.newtoolchainmanagement.internal.ToolchainManagementExtensionRegistry;
import com.velrator.cdt.newtoolchainmanagement.internal.ToolchainManagementExtensionRegistry.ToolchainDetectorExtension;
import com.velrator.cdt.newtoolchainmanagement.internal.ToolchainManagementExtensionRegistry.ToolchainTypeExtension;
import com.velrator.cdt.newtoolchainmanagement.internal.ToolchainRegistry;
import com.velrator.cdt.newtoolchainmanagement.internal.ToolchainStore;
import com.velrator.cdt.newtoolchainmanagement.internal.ToolchainStore.ToolchainStoreEntry;
import com.velrator.common.utilities.CoreUtilities;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.logger.AbstractVelratorLogCustomEvent;
import com.velrator.logging.logger.IVelratorLogEventObject;
import com.velrator.logging.logger.IVelratorLogEventWriter;
import com.velrator.logging.logger.IVelratorLogger;
import com.velrator.logging.logger.VelratorLogEventWriterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Registry queries and changes synchronize on fTcRegistry; since Java monitors are reentrant,
 * mergeWithStored can call the locking helpers and public setters while already holding it.
 * fSupportedTcTypes is written only by loadTypes.
 */
@Deprecated(forRemoval = true)
public class ToolchainManager implements IToolchainManager {
	
	/**
	 * Both values are computed once when the class initializes, so changing the system properties
	 * later has no effect on scans.
	 */
	private static final int VELRATOR_TCMANAGER_SCAN_DEPTH = getScanDepthFromProperty();
	private static final String VELRATOR_TCMANAGER_SCAN_DIRECTORY = getToolchainScanDirectory();

	/**
	 * Reads the walk depth for the command-line directory scan, defaulting to 1 when the property
	 * is unset; with depth 1, Files.walk visits the base directory and its direct children, so
	 * /opt/tc and /opt/tc/gcc are checked but not /opt/tc/gcc/bin.
	 */
	private static int getScanDepthFromProperty() {
		String input = System.getProperty("velrator.tcmanager.scan.depth");
		if (input != null) {
			return Integer.parseInt(input);
		}

		return 1;
	}

	/**
	 * Returns null when the property is missing or empty, which turns the command-line scan off;
	 * otherwise the value may contain Eclipse string variables, which are expanded first.
	 */
	private static String getToolchainScanDirectory() {
		String tcScanDirectory = System.getProperty("velrator.tcmanager.scan.directory");
		if (tcScanDirectory == null || tcScanDirectory.isEmpty()) {
			return null;
		}
		return performDynamicSubstitution(tcScanDirectory);
	}

	/**
	 * Substitution is asked to report undefined variables, so an unknown variable raises
	 * CoreException, which is logged and becomes a null result, the same as having no directory.
	 */
	private static String performDynamicSubstitution(String expression) {
		try {
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(expression, true);
		} catch (CoreException e) {
			ILog.get().error("Dynamic variable substition failed for: " + expression, e);
		}
		return null;
	}

	/**
	 * Looks the manager up as an OSGi service through the core plugin's bundle context; with no
	 * context or no registered service the result is null and Assert.isNotNull throws instead of
	 * returning it.
	 */
	@Deprecated(forRemoval = true)
	public static ToolchainManager getInstance() {
		BundleContext bc = RCCorePlugin.getDefault().getBundle().getBundleContext();
		ServiceReference<ToolchainManager> svcRef = bc != null ? bc.getServiceReference(ToolchainManager.class) : null;
		ToolchainManager svc = (svcRef != null && bc != null) ? bc.getService(svcRef) : null;
		if (svc != null) {
			bc.ungetService(svcRef);
		}
		Assert.isNotNull(svc);
		return svc;
	}
	
	/**
	 * Describes a stored entry dropped by a merge; name, version and path are copied from the
	 * entry at construction, and cause holds one of the three constants below. As an inner class
	 * it needs an enclosing manager instance, which mergeWithStored supplies.
	 */
	public class RemovedToolchainDetails {
		public static final int CAUSE_VERSION_NOT_SUPPORTED = 0;
		public static final int CAUSE_NOT_FOUND = 1;
		public static final int CAUSE_ORPHANED_TYPE = 2;
		
		private String name;
		private String version;
		private String path;
		private int cause;
		
		RemovedToolchainDetails(ToolchainStoreEntry entry, int cause) {
			this.name = entry.getName();
			this.version = entry.getVersion();
			this.path = entry.getPath();
			this.cause = cause; 
		}
		
		public String getName()
		{
			return this.name;
		}
		
		public String getVersion()
		{
			return this.version;
		}
		
		public String getPath()
		{
			return this.path;
		}

		public int getCause()
		{
			return this.cause;
		}
	}
	
	/**
	 * Summary of one merge: the toolchains newly added to the registry and the stored entries that
	 * were dropped. Each getter copies its list into a fresh array, so callers cannot change the
	 * held lists through it.
	 */
	public static class ToolchainScanResults {
		private List<IToolchainInstance> fNewDiscovered;
		private List<RemovedToolchainDetails> fRemoved;
		
		protected ToolchainScanResults(List<IToolchainInstance> newDiscovered, List<RemovedToolchainDetails> removed) {
			fNewDiscovered = newDiscovered;
			fRemoved = removed;
		}
		
		public IToolchainInstance[] getNewDiscoveredToolchains() {
			return fNewDiscovered.toArray(new IToolchainInstance[0]);
		}
		
		public RemovedToolchainDetails[] getRemovedToolchains() {
			return fRemoved.toArray(new RemovedToolchainDetails[0]);
		}
	}
	
	/**
	 * Type extensions keyed by id; this map decides which stored entries survive a merge and which
	 * detectors discovery and findToolchainInPath consult.
	 */
	private Map<String, ToolchainTypeExtension> fSupportedTcTypes = new HashMap<>();
	private ToolchainRegistry fTcRegistry = new ToolchainRegistry();
	/**
	 * Null until the first merge has run; each merge replaces it.
	 */
	private ToolchainScanResults fLastScanResults;
	
	protected ToolchainManager() {};
	
	/**
	 * Copies the contributed type extensions into fSupportedTcTypes; when two share an id, the
	 * first one returned keeps the slot. It must run before discovery, since an empty map would
	 * orphan every stored entry.
	 */
	private void loadTypes() {
		ToolchainTypeExtension[] typeExtn = ToolchainManagementExtensionRegistry.getInstance().getTypeExtensions();
		
		for (ToolchainTypeExtension toolchainTypeExtension : typeExtn) {
			if (!fSupportedTcTypes.containsKey(toolchainTypeExtension.getId())) {
				fSupportedTcTypes.put(toolchainTypeExtension.getId(), toolchainTypeExtension);
			}
		}
	}
	
	/*
	 * Attempts to detect and populate all known toolchains. Newly found toolchains
	 * are added to the registry and enabled.
	 */
	
	@Override
	public void runDiscovery(IProgressMonitor monitor) {
		// The current registry is snapshot into a store, so everything already registered, with
		// its enable state, is treated as the stored side of the merge. The lock is held for the
		// whole scan, so other registry calls wait until it ends.
		synchronized(fTcRegistry) {
			ToolchainStore currentTc = fTcRegistry.toStore(); 
			runDiscovery(true, currentTc, monitor);
		}
	}
	
	/*
	 * Runs detection and merges results with store entries. If fullScan is
	 * true, scan for all supported types of toolchains
	 */
	private void runDiscovery(boolean fullScan, ToolchainStore existingToolchains, IProgressMonitor monitor) {
		
		// Three units of work, one child each: the properties-file scan, the command-line scan and
		// the per-type detector scan.
		SubMonitor subMonitor = SubMonitor.convert(monitor, "Scanning for installed toolchains...", 3); //$NON-NLS-1$

		// Seeded with the stored paths; the two directory scans add each path they find, and the
		// same set is handed to the detectors as the paths already known.
		Set<IPath> knownPaths = new HashSet<>();

		for (ToolchainStoreEntry entry : existingToolchains.getEntries()) {
			knownPaths.add(Path.fromPortableString(entry.getPath()));
		}
		
		List<IToolchainInstance> discovered = new ArrayList<>();
		
		discovered.addAll(scanForToolchainsFromPropertiesFile(knownPaths, subMonitor.newChild(1))); 

		discovered.addAll(scanForToolchainsFromCommandLine(knownPaths, subMonitor.newChild(1)));

		// Without a full scan, only the two directory scans feed the merge, so stored entries not
		// found there are rebuilt from their stored data instead.
		if (fullScan) {
			
			discovered.addAll((runDiscoveryForAllTypes(knownPaths, subMonitor.newChild(1))));
			
		}

		subMonitor.subTask("Storing toolchain scan results..."); //$NON-NLS-1$
		
		// The merge runs even when nothing was discovered, since it also rechecks the stored
		// entries that were not rediscovered.
		mergeWithStored(discovered, existingToolchains.getEntries());
		
		subMonitor.worked(1);
		
		subMonitor.done();
	}
	
	/*
	 * Loads the stored toolchains, runs detection and merges the results,
	 * then persists the registry.
	 */
	protected void init() {
		
		try {
			loadTypes();
			
			ToolchainStore store = ToolchainStore.loadFromInstanceStore();
			
			IPreferenceStore prefStore = RCCorePlugin.getDefault().getPreferenceStore();
			
			// The preference only gates the detector pass; the properties-file and command-line
			// scans run either way.
			runDiscovery(prefStore.getBoolean("toolchainManagement.enableScanOnStartup"), store, new NullProgressMonitor()); //$NON-NLS-1$
			
			// Only written back when discovery completed, so a failed init keeps the stored
			// toolchains.
			persist();
			
		} catch (Exception ex) {
			// Any failure during loading, discovery or merge is logged and swallowed;
			// logAllToolchains still runs afterwards and reports whatever the registry holds at
			// that point.
			ex.printStackTrace();
			RCCorePlugin.logException("Error init Toolchain Manager", ex); //$NON-NLS-1$
		}
		
		logAllToolchains();
		
	}
	
	/**
	 * Matches only when type id, portable path string and version string are all equal. For
	 * example, an entry for the same type and path at version 1.1 does not match an instance at
	 * 1.2, so that entry is handled as not rediscovered.
	 */
	private boolean isToolchainStoreEntryToolcahinInstance(ToolchainStoreEntry entry, IToolchainInstance instance) {
		
		if(entry.getTypeId().equals(instance.getTypeId()) &&
			entry.getPath().equals(instance.getPath().toPortableString()) &&
			entry.getVersion().equals(instance.getVersion().getVersionString()))	
		{
			return true;	
		}
		
		return false;
	}
	
	/**
	 * The registry reports success with a zero code; any other value maps to false.
	 */
	private boolean addToolchainInstance(IToolchainInstance toAdd) {
		boolean z;
		int result;
		synchronized(fTcRegistry) {
			
			result = fTcRegistry.addInstance(toAdd);
			z = result == 0;
		}
		return z;
	}
	
	
	private void clearAll() {
		synchronized(fTcRegistry) {
			fTcRegistry.clear();
		}
	}
	
	/**
	 * Rebuilds an instance from stored data through its type and returns null when the type id is
	 * not loaded; callers then check the path and version themselves.
	 */
	private IToolchainInstance createInstanceFromStoreEntry(ToolchainStoreEntry entry) {
		
		IToolchainInstance created = null;
		
		if (fSupportedTcTypes.containsKey(entry.getTypeId())) {
			
			created = fSupportedTcTypes.get(entry.getTypeId()).getTypeInstance().createInstance(new Path(entry.getPath()), entry.getVersion(), entry.getAdditionalAttributes());

		}
		
		return created;
	}
	
	/**
	 * Returns the first instance in list order that matches the entry, or null if none does.
	 */
	private IToolchainInstance findInstanceForToolchainEntry(List<IToolchainInstance> tcList, ToolchainStoreEntry entry) {
		
		IToolchainInstance found = null;
		
		for (int i = 0; i < tcList.size() && found == null; i++) {
			if (isToolchainStoreEntryToolcahinInstance(entry, tcList.get(i))) {
				found = tcList.get(i);
			}
		}
		
		return found;
		
	}

	/**
	 * Saves the registry's current contents; any failure is printed and otherwise ignored, so the
	 * in-memory registry and the saved copy may then differ.
	 */
	private void persist() {

		try {
			ToolchainStore newStore = fTcRegistry.toStore();

			newStore.saveToInstanceStore();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns an empty list when the type names a detector id with no registered extension;
	 * otherwise the detector gets a null monitor and the known paths.
	 */
	private List<IToolchainInstance> runDiscoveryForType(ToolchainTypeExtension tcType, Set<IPath> knownPaths) {
		
		List<IToolchainInstance> discovered = new ArrayList<>();
		
		IToolchainInstance[] found;
		
		ToolchainDetectorExtension detectorExtn = ToolchainManagementExtensionRegistry.getInstance().getDetectorExtension(tcType.getDetectorId());
		
		if(detectorExtn != null) {
			IToolchainDetector detector = detectorExtn.getDetectorInstance();
						
			found = detector.findInstalledToolchains(null, knownPaths);
			discovered.addAll(Arrays.asList(found));
		}
		
		return discovered;
	}

	/**
	 * beginTask resets this child monitor to one unit per type. A failing type is logged and
	 * skipped and its unit is still counted, so one failing detector does not stop the others.
	 */
	private List<IToolchainInstance> runDiscoveryForAllTypes(Set<IPath> knownPaths, SubMonitor monitor) {

		List<IToolchainInstance> discovered = new ArrayList<>();
		
		monitor.beginTask("Scanning for installed toolchains...", fSupportedTcTypes.size()); //$NON-NLS-1$
		
		for (ToolchainTypeExtension tcType : fSupportedTcTypes.values()) {
			try {
				
				monitor.subTask(NLS.bind("Scanning for installed {0} toolchains...", tcType.getTypeInstance().getName())); //$NON-NLS-1$
				
				discovered.addAll(runDiscoveryForType(tcType, knownPaths));
				
			} catch (Exception ex) {
				RCCorePlugin.logException("Error running toolchain discovery for " + tcType.getTypeInstance().getName(), ex); //$NON-NLS-1$
			}
			
			monitor.worked(1);
		}
		
		return discovered;
	}

	/**
	 * Reads platform_install.properties from the installation path, with its last two segments
	 * removed when it has at least three; for example, /x/y/z becomes /x.
	 */
	private List<IToolchainInstance> scanForToolchainsFromPropertiesFile(Set<IPath> knownPaths, IProgressMonitor monitor) {
		monitor.beginTask("Scanning for installed toolchains from property file...", 1); //$NON-NLS-1$

		IPath basePath = null;
		int scanDepth = 0;
		String scanDirectory = ""; //$NON-NLS-1$
		List<IToolchainInstance> discovered = new ArrayList<>();

		IPath installationPath = CoreUtilities.getInstallationPath();
		if (installationPath.segmentCount() >= 3) {
			installationPath = installationPath.removeLastSegments(2);
		}
		File platformInstallerFile = new File(installationPath.append("platform_install.properties").toOSString()); //$NON-NLS-1$

		if (platformInstallerFile.exists() && !platformInstallerFile.isDirectory()) {

			Properties prop = new Properties();
			try (InputStream is = new FileInputStream(platformInstallerFile)) {
				prop.load(is);

				// Depth defaults to 0 and the directory to empty. The directory value is appended
				// to the path text as is, so /x with "/tools" gives /x/tools, and a missing
				// directory key still scans /x itself when depth is nonzero.
				scanDepth = Integer.parseInt(prop.getProperty("VELRATOR_TCMANAGER_SCAN_DEPTH", "0")); //$NON-NLS-1$//$NON-NLS-2$
				scanDirectory = installationPath.toString() + prop.getProperty("VELRATOR_TCMANAGER_SCAN_DIRECTORY", "");  //$NON-NLS-1$//$NON-NLS-2$
			} catch (IOException e) {
				RCCorePlugin.logException("Error Loading platform_install.properties for toolchains", e); //$NON-NLS-1$
			}
		}

		// Depth 0 or no directory leaves basePath null and skips the walk; this also covers a
		// missing properties file, or one whose load failed before the depth was read.
		if (scanDepth == 0 || "".equals(scanDirectory)) { //$NON-NLS-1$
		} else {
			basePath = IPath.fromPath(Paths.get(scanDirectory));
		}

		if (basePath != null) {
			// Files.walk is lazy, so errors hit while iterating arrive as UncheckedIOException,
			// which is why both exception types are caught; try-with-resources closes the stream.
			// Only directories, including the base itself, are offered to findToolchainInPath.
			try (Stream<java.nio.file.Path> paths = Files.walk(basePath.toPath(), scanDepth)) {
				paths.filter(f -> f.toFile().isDirectory()).forEach(d -> {
					IToolchainInstance toolchain = findToolchainInPath(IPath.fromPath(d));
					if (toolchain != null) {
						discovered.add(toolchain);
						// Recording the found path lets later steps of this run receive it as
						// already known.
						knownPaths.add(toolchain.getPath());
					}
				});
			} catch (IOException | UncheckedIOException e) {
				RCCorePlugin.logException("Error searching for other toolchains", e); //$NON-NLS-1$
			}
		}
		monitor.worked(1);
		return discovered;

	}

	/**
	 * Same walk as the properties-file scan, but it uses the system-property directory and depth
	 * read at class initialization; nothing is scanned when the directory is null or blank.
	 */
	private List<IToolchainInstance> scanForToolchainsFromCommandLine(Set<IPath> knownPaths, IProgressMonitor monitor) {
		List<IToolchainInstance> discovered = new ArrayList<>();

		java.nio.file.Path basePath = null;

		monitor.beginTask("Scanning for installed toolchains...", 1); //$NON-NLS-1$

		if (VELRATOR_TCMANAGER_SCAN_DIRECTORY != null && !VELRATOR_TCMANAGER_SCAN_DIRECTORY.isBlank()) {
			basePath = Paths.get(VELRATOR_TCMANAGER_SCAN_DIRECTORY);
		}

		if (basePath != null) {
			try (Stream<java.nio.file.Path> paths = Files.walk(basePath, VELRATOR_TCMANAGER_SCAN_DEPTH)) {
				paths.filter(f -> f.toFile().isDirectory()).forEach(d -> {
					IToolchainInstance toolchain = findToolchainInPath(IPath.fromPath(d));
					if (toolchain != null) {
						discovered.add(toolchain);
						knownPaths.add(toolchain.getPath());
					}
				});
			} catch (IOException | UncheckedIOException e) {
				RCCorePlugin.logException("Error searching for other toolchains", e); //$NON-NLS-1$
			}
		}
		monitor.worked(1);
		return discovered;
	}

	/*
	 * Merge discovered IToolChainInstance objects with stored entries. The register
	 * ends up with: - updated instances using stored enable state - optionally
	 * detected instances
	 */
	private void mergeWithStored(List<IToolchainInstance> discovered, List<ToolchainStoreEntry> stored) {
		
		// The whole merge runs under the registry lock, so no caller sees the registry between
		// clearAll and the re-adds.
		synchronized(fTcRegistry) {
			
			List<RemovedToolchainDetails> deregistered = new ArrayList<>();
			
			List<IToolchainInstance> merged = new ArrayList<>();
			
			List<IToolchainInstance> enabled = new ArrayList<>();
						
			// Each stored entry takes one path. An unknown type id is recorded as orphaned. A
			// rediscovered entry with an unsupported version is recorded as version not supported;
			// any other rediscovered entry is kept and enabled if stored so. An entry that was not
			// rediscovered is rebuilt from its data. For example, an enabled entry at /p whose
			// rebuilt path is invalid is recorded with CAUSE_NOT_FOUND and is not re-added.
			for(ToolchainStoreEntry entry : stored) {
				
				if(!fSupportedTcTypes.containsKey(entry.getTypeId())) {
					//The enable state should not matter so ignore it here
					deregistered.add(new RemovedToolchainDetails(entry, RemovedToolchainDetails.CAUSE_ORPHANED_TYPE));
					continue;
				}
				
				IToolchainInstance discoveredInstance = findInstanceForToolchainEntry(discovered, entry);
				
				if(discoveredInstance != null && !discoveredInstance.isSupportedVersion()) {
					//Enable state does not matter
					deregistered.add(new RemovedToolchainDetails(entry, RemovedToolchainDetails.CAUSE_VERSION_NOT_SUPPORTED));
				}
				else if (discoveredInstance != null) {
						merged.add(discoveredInstance);
						if(entry.isEnabled()) {
							enabled.add(discoveredInstance);
						}	
				} else {
					
					IToolchainInstance createdInstance =  createInstanceFromStoreEntry(entry); 
					
					if (createdInstance != null && createdInstance.isPathValid()) {
						if(createdInstance.isSupportedVersion()) {
							merged.add(createdInstance);
							if(entry.isEnabled()) {
								enabled.add(createdInstance);
							}
						} else {
							deregistered.add(new RemovedToolchainDetails(entry, RemovedToolchainDetails.CAUSE_VERSION_NOT_SUPPORTED));
						}
					}
					else {
						//Enable state does not matter
						deregistered.add(new RemovedToolchainDetails(entry, RemovedToolchainDetails.CAUSE_NOT_FOUND));
						
					}
					
				}
				
			}
			
			// Discovered instances not already kept for a stored entry are treated as new,
			// compared with merged.contains, which uses equals. Unsupported ones are discarded
			// without appearing in the removed list.
			List<IToolchainInstance> newDiscovered = new ArrayList<>();
			
		    for(IToolchainInstance tc : discovered) {
		    	if(!merged.contains(tc)) {
		    		if(tc.isSupportedVersion()) { // Do not add configurations to register that are not supported
			    		merged.add(tc);
						newDiscovered.add(tc);
		    		}
		    	}
		    }
			
			// The registry is rebuilt from scratch: stored survivors first in stored order, then
			// new ones in discovery order. Dropped entries vanish because they are never re-added.
			clearAll();
			
			for(IToolchainInstance inst : merged) {
				addToolchainInstance(inst);
			}
			
			// Enabling starts only after every instance is back in the registry. Each
			// setInstanceEnabled call also logs a state change and persists, so a merge writes the
			// store once per enabled instance.
			for(IToolchainInstance instance : enabled) {
				boolean added = setInstanceEnabled(instance, true);
				if(!added) {
					RCCorePlugin.logException("Failed to enable toolchain " + instance.getName(), null); //$NON-NLS-1$
				}
			}
			
			// Newly discovered toolchains are enabled unconditionally, since they have no stored
			// state.
			for(IToolchainInstance instance : newDiscovered) {
				boolean added = setInstanceEnabled(instance, true);
				if(!added) {
					RCCorePlugin.logException("Failed to enable discovered toolchain " + instance.getName(), null); //$NON-NLS-1$
				}
			}
			
			// The lists are handed over directly, not copied.
			fLastScanResults = new ToolchainScanResults(newDiscovered, deregistered);

		}

		
	}

	@Override
	public ToolchainScanResults getLastScanResults() {
		return fLastScanResults;
	}
	
	@Override
	public IToolchainType getTypeById(String typeId) {
		// Returns null for a type id that is not loaded.
		if (fSupportedTcTypes.get(typeId) != null) {
			return fSupportedTcTypes.get(typeId).getTypeInstance();
		}
		return null;
	}
	
	@Override
	public boolean isKnowToolchainTypeId(String typeId) {
		return fSupportedTcTypes.containsKey(typeId);
	}
	
	@Override
	public boolean canEnableToolchainInstance(IToolchainInstance instance) {

		boolean canEnableToolchainInstance;
		synchronized (fTcRegistry) {
			canEnableToolchainInstance = fTcRegistry.canEnableToolchainInstance(instance);
		}

		return canEnableToolchainInstance;
	}
	
	/**
	 * The removal event and persist run whatever code the registry returned; the result is true
	 * only for a zero code.
	 */
	@Override
	public boolean removeInstance(IToolchainInstance instance) {
		
		boolean sucess = false;
		
		synchronized(fTcRegistry) {
			sucess = (fTcRegistry.removeInstance(instance) == 0);
	
			logRemovedToolchain(instance);
			persist();
		}
		
		return sucess;
	}
	
	/**
	 * Logs the requested state and persists even when the registry returns a nonzero code; the
	 * result is true only for zero.
	 */
	@Override
	public boolean setInstanceEnabled(IToolchainInstance instance, boolean enable) {
		
		boolean sucess = false;
		
		synchronized(fTcRegistry) {
			sucess = (fTcRegistry.setInstanceEnabled(instance, enable) == 0);
			
			logToolchainEnableStateChange(instance, enable);
						
			persist();
		}
		
		return sucess;
	}
	
	@Override
	public IToolchainInstance[] getEnabledInstancesByType(String typeId) {
		synchronized(fTcRegistry) {
			return fTcRegistry.getEnabledInstancesByType(typeId);
		}
	}
	
	/**
	 * Order follows HashMap iteration, not contribution order.
	 */
	@Override
	public IToolchainType[] getToolchainTypes() {
		
		List<IToolchainType> types = new ArrayList<>();
		
		for (ToolchainTypeExtension instance : fSupportedTcTypes.values()) {
			types.add(instance.getTypeInstance());
		}
		
		
		return types.toArray(new IToolchainType[0]);
	}
	
	@Override
	public IToolchainInstance[] getToolchainsByType(String typeId) {
		
		synchronized(fTcRegistry) {
			return fTcRegistry.getToolchainsByType(typeId);
		}
		
	}
	
	@Override
	public boolean isInstanceEnabled(IToolchainInstance instance) {
		
		synchronized(fTcRegistry) {
			return fTcRegistry.isInstanceEnabled(instance);
		}
	}
	
	/**
	 * Asks each type's detector in turn and stops at the first non-null answer; HashMap iteration
	 * order decides which type wins when two detectors recognise the same directory. Types with no
	 * registered detector extension are skipped.
	 */
	@Override
	public IToolchainInstance findToolchainInPath(IPath path) {
		
		IToolchainInstance discovered = null;
		
		for (ToolchainTypeExtension tcType : fSupportedTcTypes.values()) {
			
			if(discovered == null)
			{
				ToolchainDetectorExtension detectorExtn = ToolchainManagementExtensionRegistry.getInstance().getDetectorExtension(tcType.getDetectorId());
				
				if(detectorExtn != null) {
					IToolchainDetector detector = detectorExtn.getDetectorInstance();
	
					discovered = detector.getToolchainInfo(path, tcType.getDetectorFilter());
					
				}
				
			}
			
		}
		
		return discovered;
		
	}
	
	@Override
	public boolean isExistingPath(IPath path) {
		// Read under the registry lock, like the other registry queries.
		synchronized(fTcRegistry) {
			return fTcRegistry.isExistingPath(path);
		}
	}
	
	/**
	 * Adds, persists and logs an added event under one lock; persist and the log run even when the
	 * registry rejected the instance.
	 */
	@Override
	public boolean registerInstance(IToolchainInstance toAdd) {
		boolean sucess;
				
		synchronized(fTcRegistry) {
			 sucess = addToolchainInstance(toAdd);
			 
			 persist();
			 logNewToolchain(toAdd);
		}
		
		return sucess;	
	}
	
	@Override
	public boolean hasAnyInstances() {
		synchronized(fTcRegistry) {
			return fTcRegistry.hasInstances();
		}
	}
	
	
	/**
	 * Log payload for one toolchain. The one-argument constructor leaves fIsEnabled null, so added
	 * and removed events carry no enabled attribute, while init and state-change events do.
	 */
	private static class ToolchainEventAttribute implements IVelratorLogEventObject {
		private String fToolchainId;
		private String fVersion;
		private String fPath;
		private Boolean fIsEnabled;
		
		public ToolchainEventAttribute(IToolchainInstance instance) {
			fToolchainId = instance.getTypeId();
			fVersion = instance.getVersion().getVersionString();
			fPath = instance.getPath().toPortableString();
		}
		
		public ToolchainEventAttribute(IToolchainInstance instance, boolean isEnabled) {
			this(instance);
			fIsEnabled = isEnabled;
		}


		/**
		 * Keeps insertion order: type, version, path, then enabled when known.
		 */
		public Map<String, String> getAttributes() {
			Map<String, String> attribs = new LinkedHashMap<>(2);
			attribs.put(LOG_ATTRIBUTE_TOOLCHAIN_TYPE, fToolchainId);
			attribs.put(LOG_ATTRIBUTE_TOOLCHAIN_VERSION, fVersion);
			attribs.put(LOG_ATTRIBUTE_TOOLCHAIN_PATH, fPath);
			if(fIsEnabled != null) {
				attribs.put(LOG_ATTRIBUTE_TOOLCHAIN_ENABLED, fIsEnabled.toString());
			}
			return attribs;
		}
		
	}
	
	/**
	 * Startup summary event; it writes the count followed by the array of per-toolchain
	 * attributes.
	 */
	private static class ToolchainManagerInitalisedEvent extends AbstractVelratorLogCustomEvent {
		
		private ToolchainEventAttribute[] fToolchains;
		
		public ToolchainManagerInitalisedEvent(ToolchainEventAttribute[] toolchains) {
			this.fToolchains = toolchains;
		}

		@Override
		public String getTypeId() {
			return "e2studio.toolchainManagement.init"; //$NON-NLS-1$
		}

		@Override
		public void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException {		
			writer.writeAttribute(LOG_ATTRIBUTE_COUNT, fToolchains.length);
			writer.writeArray(LOG_ATTRIBUTE_TOOLCHAINS, fToolchains);
		}
		
		
	}
	
	/**
	 * This event and the two below differ only in their type id string; each writes a single
	 * toolchain attribute.
	 */
	private static class ToolchainManagerAddedEvent extends AbstractVelratorLogCustomEvent {
		
		private ToolchainEventAttribute fToolchain;
		
		public ToolchainManagerAddedEvent(ToolchainEventAttribute toolchain) {
			fToolchain = toolchain;
		}

		@Override
		public String getTypeId() {
			return "e2studio.toolchainManagement.added"; //$NON-NLS-1$
		}

		@Override
		public void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException {		
			writer.writeAttribute(LOG_ATTRIBUTE_TOOLCHAIN, fToolchain);
		}
		
		
	}
	
	private static class ToolchainManagerRemovedEvent extends AbstractVelratorLogCustomEvent {
		
		private ToolchainEventAttribute fToolchain;
		
		public ToolchainManagerRemovedEvent(ToolchainEventAttribute toolchain) {
			fToolchain = toolchain;
		}

		@Override
		public String getTypeId() {
			return "e2studio.toolchainManagement.removed"; //$NON-NLS-1$
		}

		@Override
		public void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException {		
			writer.writeAttribute(LOG_ATTRIBUTE_TOOLCHAIN, fToolchain);
		}
		
		
	}
	
	private static class ToolchainManagerStateChangedEvent extends AbstractVelratorLogCustomEvent {
		
		private ToolchainEventAttribute fToolchain;
		
		public ToolchainManagerStateChangedEvent(ToolchainEventAttribute toolchain) {
			fToolchain = toolchain;
		}

		@Override
		public String getTypeId() {
			return "e2studio.toolchainManagement.changed"; //$NON-NLS-1$
		}

		@Override
		public void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException {		
			writer.writeAttribute(LOG_ATTRIBUTE_TOOLCHAIN, fToolchain);
		}
		
		
	}
	
	/**
	 * Built from the public query methods, each of which takes the registry lock on its own, so
	 * the result is not one atomic view across types. Nothing is logged when the logging plugin or
	 * its logger is absent.
	 */
	private void logAllToolchains() {
		
		IVelratorLogger logger = null;
		if(VelratorLoggingPlugin.getDefault() != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorLogger();
		}
		
		
		if(logger != null) {
			
			ArrayList<ToolchainEventAttribute> allTc = new ArrayList<ToolchainEventAttribute>();
			
			for (IToolchainType type : getToolchainTypes())
			{
				for (IToolchainInstance instance : getToolchainsByType(type.getId())) {
					allTc.add(new ToolchainEventAttribute(instance, isInstanceEnabled(instance)));
				}
			}
			
			logger.logEvent("com.velrator.cdt.core", new ToolchainManagerInitalisedEvent(allTc.toArray(new ToolchainEventAttribute[allTc.size()]))); //$NON-NLS-1$
			
		}
		
	}
	
	/**
	 * Like the other single-toolchain log helpers, this does nothing without a logging plugin and
	 * logger.
	 */
	private void logNewToolchain(IToolchainInstance instance) {

		IVelratorLogger logger = null;
		if (VelratorLoggingPlugin.getDefault() != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorLogger();
		}

		if (logger != null) {

			logger.logEvent("com.velrator.cdt.core", //$NON-NLS-1$
					new ToolchainManagerAddedEvent(new ToolchainEventAttribute(instance)));
		}
	}
	
	private void logRemovedToolchain(IToolchainInstance instance) {

		IVelratorLogger logger = null;
		if (VelratorLoggingPlugin.getDefault() != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorLogger();
		}

		if (logger != null) {

			logger.logEvent("com.velrator.cdt.core", //$NON-NLS-1$
					new ToolchainManagerRemovedEvent(new ToolchainEventAttribute(instance)));
		}
	}
	
	private void logToolchainEnableStateChange(IToolchainInstance instance, boolean newState) {

		IVelratorLogger logger = null;
		if (VelratorLoggingPlugin.getDefault() != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorLogger();
		}

		if (logger != null) {

			logger.logEvent("com.velrator.cdt.core", //$NON-NLS-1$
					new ToolchainManagerStateChangedEvent(new ToolchainEventAttribute(instance, newState)));
		}
	}
	
	/**
	 * Attribute keys shared by the event writers and ToolchainEventAttribute.getAttributes.
	 */
	private static final String LOG_ATTRIBUTE_TOOLCHAIN = "toolchain"; //$NON-NLS-1$
	private static final String LOG_ATTRIBUTE_COUNT = "count"; //$NON-NLS-1$
	private static final String LOG_ATTRIBUTE_TOOLCHAINS = "toolchains"; //$NON-NLS-1$
	private static final String LOG_ATTRIBUTE_TOOLCHAIN_TYPE = "typeId"; //$NON-NLS-1$
	private static final String LOG_ATTRIBUTE_TOOLCHAIN_VERSION = "version"; //$NON-NLS-1$
	private static final String LOG_ATTRIBUTE_TOOLCHAIN_PATH = "path"; //$NON-NLS-1$
	private static final String LOG_ATTRIBUTE_TOOLCHAIN_ENABLED = "enabled"; //$NON-NLS-1$	
}
