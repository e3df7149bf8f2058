package com.velrator.cdt.ddsc.devassist.store;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.internal.DDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.internal.DevAssistUtils;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.parser.DevAssistParser;
import com.velrator.cdt.ddsc.devassist.parser.IDevAssistParseResult;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.SupportLocationsLoggerWarnOnce;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.FilteredFolderWatcher;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.IFilteredFolderListener;
import com.velrator.common.utilities.CoreUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A DevAssistFileStore that provide logic for lookup of files in a location and parsing of them
 *
 */
public abstract class AbstractDevAssistFileStore implements IDDSCDevAssistStore {
	
	/** Name of developer assistance files directory */
	public static final String FILE_STORE_DIR_NAME = "devassist"; //$NON-NLS-1$
	/** Name of internal FS path */
	public static final String INTERNAL_DIR_NAME = "internal"; //$NON-NLS-1$
	
	private static final String DEV_ASSIST_FILE_EXTENSION = "rds"; //$NON-NLS-1$
	private static final String STATUS_TEXT_PARSE = "Developer Assistance parser status for "; //$NON-NLS-1$
	private static final String STATUS_TEXT_STREAM_EXCEPTION = "Exception thrown while opening file"; //$NON-NLS-1$

	private final IPath fDevAssistDir;
	private final IPath fWatchedDir;
	private StoreWatcher fStoreWatcher;

	private static class StoreWatcher implements IFilteredFolderListener {
		private final IPath fStoreDir;
		private final IPath fWatchedDir;
		private final ListenerList<ISynDevAssistStoreListener> fListeners = new ListenerList<>();
		private final FilteredFolderWatcher fWatcher;
		final IDDSCDevAssistStore fStore;
		private boolean fStoreDirExists;
		
		public StoreWatcher(IDDSCDevAssistStore store, IPath storeDir, IPath watchedDir) {
			fStore = store;
			fStoreDir = storeDir;
			// If the watched dir is not an ancestor of the store dir, fall back to watching the
			// store dir itself.
			fWatchedDir = watchedDir.isPrefixOf(storeDir) ? watchedDir : storeDir;
			fStoreDirExists = storeDir.toFile().exists();
			
			fWatcher = new FilteredFolderWatcher(false);
			// Start the watcher only when at least one folder exists to register; otherwise no
			// events are ever delivered.
			if (registerAncestorPaths() > 0) {
				fWatcher.addWatchListener(this);
				fWatcher.startWatching();
			}
		}

		@Override
		public void notifyFolderChange(java.nio.file.Path pathChanged, WatchEvent<java.nio.file.Path> event) {
			if (pathChanged != null) {
				boolean storeDirCreated = false;
				IPath path = new Path(pathChanged.toString());
				
				// look out for parent-folder create/destroy we can re-register lower watches
				if (path.isPrefixOf(fStoreDir)) {
					// try to add any lower-level paths that might have been created
					registerAncestorPaths();
					
					// only consider devassist folder creation if it wasn't evident before
					// NOT interested if it was deleted
					boolean storeDirExists = fStoreDir.toFile().exists();
					// Only a change from missing to existing counts; a deletion only updates the
					// state.
					if (!fStoreDirExists && storeDirExists) {
						storeDirCreated = true;
					}
					fStoreDirExists = storeDirExists;
				}
				
				// only process further if the store dir was newly created or the change is inside it
				if (storeDirCreated || fStoreDir.isPrefixOf(path)) {
					// derive the family id from the changed path
					String familyId = getFamilyIdfromPath(path);
					if (familyId != null) {
						fireEvent(new ISynDevAssistStoreEvent() {
							@Override
							public SynDevAssistStoreEventType getType() {
								return SynDevAssistStoreEventType.CHANGED;
							}

							@Override
							public IDDSCDevAssistStore getStore() {
								return fStore;
							}

							@Override
							public String getFamilyId() {
								return familyId;
							}
						});
					}
				}
			}
		}

		private String getFamilyIdfromPath(IPath path) {
			// figure out the family id
			for (String familyId : DevAssistUtils.getDeviceFamilyIds()) {
				// The first family folder that contains the changed path decides the family id.
				if (fStoreDir.append(familyId).isPrefixOf(path)) {
					return familyId;
				}
			}
			
			// fallback for rds files directly in the devassist folder -> ra family
			if (DEV_ASSIST_FILE_EXTENSION.equals(path.getFileExtension())
					&& path.removeLastSegments(1).isPrefixOf(fStoreDir)) {
				// Hard-coded family for files at the root level; discoverDevAssistFiles reads the
				// root folder only for "ra".
				return "ra"; //$NON-NLS-1$
			}

			return null;
		}

		public void addListener(ISynDevAssistStoreListener listener) {
			fListeners.add(listener);
		}

		public void removeListener(ISynDevAssistStoreListener listener) {
			fListeners.remove(listener);
		}
		
		private int registerAncestorPaths() {
			int count = registerPath(fWatcher, fWatchedDir);
			for (String familyId : DeviceFamilyContextManager.getInstance().getFamilies()) {
				count += registerPath(fWatcher, fWatchedDir.append(familyId));
			}

			// chain dirs so we know when one is created
			// be sure to recheck whenever a parent is created so we can pick that up
			for (IPath path = fStoreDir; !fWatchedDir.equals(path) && path.segmentCount() > 0; path = path.removeLastSegments(1)) {
				count += registerPath(fWatcher, path);
			}

			return count;
		}

		private int registerPath(FilteredFolderWatcher watcher, IPath path) {
			if (path.toFile().exists()) {
				watcher.registerFolder(path.toOSString());
				return 1;
			} else {
				return 0;
			}
		}

		private void fireEvent(ISynDevAssistStoreEvent event) {
			for (ISynDevAssistStoreListener listener : fListeners) {
				listener.storeChanged(event);
			}
		}
	}
	
	/**
	 * constructor
	 * @param devAssistDir dev assist path to the local file system where .rds files are stored
	 * @param watchedDir ancestor directory to {@code devAssistDir} which should be kept track even if {@code devAssistDir} doesn't exist yet
	 * @param watchStore true if should notify listeners when content changes
	 */
	public AbstractDevAssistFileStore(IPath devAssistDir, IPath watchedDir, boolean watchStore) {
		fDevAssistDir = devAssistDir;
		fWatchedDir = watchedDir;
		if (watchStore) {
			fStoreWatcher = new StoreWatcher(this, devAssistDir, watchedDir);
		}
	}

	/**
	 * synchronized so that discoveries run one at a time on a single store.
	 */
	@Override
	public synchronized IDDSCDevAssistCollection discover(String deviceFamilyId, IProgressMonitor monitor) {
		// 10 units: 1 for finding files and 9 shared across parsing them.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 10);
		
		// discover all dev assistance files in subfolder
		List<IFileStore> files = discoverDevAssistFiles(deviceFamilyId, subMonitor.split(1));
		DevAssistParser parser = new DevAssistParser();
		
		DDSCDevAssistCollection discoResult = new DDSCDevAssistCollection();
		// per file, create a parse
		SubMonitor loopMonitor = subMonitor.split(9).setWorkRemaining(files.size());
		// Case-insensitive name order keeps the parse order, and so the order of the collected
		// results, the same between runs.
		files.sort((f1, f2) -> f1.getName().compareToIgnoreCase(f2.getName()));
		for (IFileStore file : files) {
			// Two units per file: one to open the stream, one to parse it.
			SubMonitor iterationMonitor = loopMonitor.split(1).setWorkRemaining(2);
			IDevAssistParseResult parseResult = null;
			MultiStatus multiStatus = createParseStatus(file.toString());
			try (InputStream stream = new BufferedInputStream(file.openInputStream(EFS.NONE, iterationMonitor.split(1)))) {
				parseResult = parser.parse(stream, iterationMonitor.split(1));
			} catch (IOException | CoreException e) {
				multiStatus.add(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.devassist", STATUS_TEXT_STREAM_EXCEPTION, e)); //$NON-NLS-1$
			}
			
			if (parseResult != null) {
				multiStatus.add(parseResult.getStatus());
				discoResult.addApis(parseResult.getApis());
				discoResult.addTemplates(parseResult.getCodeTemplates());
				discoResult.addCalculations(parseResult.getCalculations());
			}
			
			// The status is created at WARNING level but logged only when a child entry is not OK.
			if (!multiStatus.isOK()) {
				DDSCDevAssistPlugin.log(multiStatus);
			}
		}
		
		return discoResult;
	}
	
	@Override
	public void addListener(ISynDevAssistStoreListener listener) {
		if (fStoreWatcher != null) {
			fStoreWatcher.addListener(listener);
		}
	}

	@Override
	public void removeListener(ISynDevAssistStoreListener listener) {
		if (fStoreWatcher != null) {
			fStoreWatcher.removeListener(listener);
		}
	}
	
	private List<IFileStore> discoverDevAssistFiles(String deviceFamilyId, IProgressMonitor monitor) {
		SubMonitor subMonitor = SubMonitor.convert(monitor, 10);
		List<IFileStore> devAssistFiles = new ArrayList<>();
		// 9 units for the per-file checks, less 1 when the "ra" root folder is listed.
		int remainingWork = 9;
		
		try {
			IFileStore[] stores = new IFileStore[0];
			if ("ra".equals(deviceFamilyId)) { //$NON-NLS-1$
				--remainingWork;
				stores = Stream.concat(Arrays.stream(stores),
						Arrays.stream(EFS.getLocalFileSystem().getStore(fDevAssistDir).childStores(EFS.NONE, subMonitor.split(1))))
						.toArray(IFileStore[]::new);
			}

			DDSCSupportLocations supportLocations = new DDSCSupportLocations(deviceFamilyId, new SupportLocationsLoggerWarnOnce());
			IPath devAssistSupportLocation = supportLocations.getSupportTypeLocation("Devassist"); //$NON-NLS-1$
			if (devAssistSupportLocation != null ) {
				// Moves the support location from the shared support area to a folder beside the
				// watched dir. Example: watched dir /inst/internal gives the prefix /inst/ in
				// place of the support area path.
				String devAssistLoc = devAssistSupportLocation.toOSString().replace(
						CoreUtilities.getSupportAreaPath().toOSString(), fWatchedDir.removeLastSegments(1).toOSString() + File.separator);
				if (devAssistLoc != null) {
					stores = Stream.concat(Arrays.stream(stores),
							Arrays.stream(EFS.getLocalFileSystem().getStore(new Path(devAssistLoc)).childStores(EFS.NONE, subMonitor.split(1))))
							.toArray(IFileStore[]::new);
				}
			}
			
			SubMonitor loopMonitor = subMonitor.split(remainingWork).setWorkRemaining(stores.length);
			for (IFileStore store : stores) {
				IFileInfo info = store.fetchInfo(EFS.NONE, loopMonitor.split(1));
				// Keep only existing regular files whose name ends in ".rds"; subfolders are not
				// searched.
				if (info.exists() && !info.isDirectory() && info.getName().endsWith("." + DEV_ASSIST_FILE_EXTENSION)) { //$NON-NLS-1$
					devAssistFiles.add(store);
				}
			}
		} catch (CoreException e) {
			DDSCDevAssistPlugin.log(e);
		}
		
		return devAssistFiles;
	}
	
	private MultiStatus createParseStatus(String filename) {
		return new MultiStatus("com.velrator.cdt.ddsc.devassist", IStatus.WARNING, STATUS_TEXT_PARSE + "\"" + filename + "\"", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
