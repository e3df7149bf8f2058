package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches folders through a single NIO WatchService on a background thread and forwards events
 * that pass the name or extension filters to registered listeners.
 */
public class FilteredFolderWatcher 
{
	private WatchService watcher;
	private FilterableFolderWatcherRunnable runnableWatcher = null;	
	private boolean recursive = false;
	private boolean started = false;
	private Thread thread = null;
	private Map<String,WatchKey> registeredPaths = null;
	private Map<WatchKey,Path> registeredKeys = null;
	
	private HashSet<IFilteredFolderListener> watchListeners = new HashSet<IFilteredFolderListener>();
	private Set<String> filterExtensions = null;
	private Set<String> filterFilenames = null;
	
	
	/**
	 * Constructor seeks access to a WatchService
	 * @param recurseFolders Whether to automatically watch folder sub-trees
	 */
	public FilteredFolderWatcher(boolean recurseFolders) {
		registeredPaths = new HashMap<String, WatchKey>();
		registeredKeys = new HashMap<WatchKey, Path>();
		filterExtensions = new HashSet<String>();
		filterFilenames = new HashSet<String>();
		this.recursive = recurseFolders;
		try {
			// If this fails, watcher stays null and isStarted() reports false even after
			// startWatching().
			watcher = FileSystems.getDefault().newWatchService();
		} catch (IOException e) {
			Activator.logException(e);
		}
	}
	
	
	public void registerFolder(String folderPath) {
		Path path = Paths.get(folderPath);
		registerFolder(path);
	}
	
	public void addFilenameFilters(String[] allowFilenames) {
		// Store allowable simple file names 
		for (String filename : allowFilenames) {
			// Stored lower-case because fileNameAllowed compares lower-cased names, making the
			// match case-insensitive.
			filterFilenames.add(filename.toLowerCase());
		}
	}	
	
	public void addExtensionFilters(String... allowFileExtensions) {
		// Store allowable extensions 
		for (String extension : allowFileExtensions) {
			// Extensions are given without the dot, matching what getFileExtension returns, e.g.
			// "h" for "main.h".
			filterExtensions.add(extension.toLowerCase());
		}
	}

	public void startWatching() {
		
		// Start the thread running the processEvents() function
		if (!started && watcher != null) {
			runnableWatcher = new FilterableFolderWatcherRunnable();
			thread = new Thread(runnableWatcher);
			thread.start();
			started= true;
		}
	}
	
	public boolean isStarted() {
		if (started && watcher != null) return true;
		return false;
	}
	
	/**
	 * Must only be called after startWatching(); runnableWatcher and thread are null before that.
	 */
	public void cancelWatcher() {
		// Signal for the thread to drop out of its loop
		// Interrupt the thread in case currently waiting
		runnableWatcher.cancel();
		thread.interrupt();
		closeWatcher();
	}

	public synchronized void addWatchListener(IFilteredFolderListener listener) {
		watchListeners.add(listener);
	}
	
	public synchronized void removeWatchListener(IFilteredFolderListener listener) {
		watchListeners.remove(listener);
	}
	
	public synchronized int getWatchListenerCount() {
		return watchListeners.size();
	}
	
	
	/**
	 * Each subfolder gets its own key, since a WatchService reports only the direct entries of a
	 * registered folder.
	 */
	private void registerFolder(Path path) {

		// If not 'intelligently' checking folders, can only add the supplied folder
		if (!recursive) {
			registerFolderInternal(path);
		} else {
			try {
			// Walk the selected folder tree, adding any subfolders
				Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult preVisitDirectory(Path folder, BasicFileAttributes attrs) throws IOException  {
						registerFolderInternal(folder);
						return FileVisitResult.CONTINUE;
					}
				});
			} catch (IOException e) {
				Activator.logException(e);
			}
		}
	}
	private synchronized void registerFolderInternal(Path path) {
		// Only add this folder if not already watching it
		if (!registeredPaths.containsKey(path.toString())) {
			try {
				WatchKey key = path.register(watcher, StandardWatchEventKinds.ENTRY_CREATE,
						StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
				registeredPaths.put(path.toString(), key);
				registeredKeys.put(key, path);
			} catch (Exception e) {
				Activator.logException(e);
			}
		}
	}
	
	private void closeWatcher() {
		WatchService service = watcher;
		if (service != null) {
			try {
				service.close();
				started = false;
			} catch (IOException e) {
				Activator.logException(e);
			}
		}
	}
	
	/**
	 * Runs on the watcher thread, so listeners must not assume the UI thread.
	 */
	private void notifyWatchListeners(Path pathChanged, WatchEvent<Path> event) {
		// Notification of NIO WatchEvent, to a copy so listeners may be added or removed meanwhile
		List<IFilteredFolderListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<IFilteredFolderListener>(watchListeners);
		}
		for (IFilteredFolderListener watchListener : listeners) {
			watchListener.notifyFolderChange(pathChanged, event);
		}
	}

	private synchronized Path getRegisteredFolder(WatchKey key) {
		return registeredKeys.get(key);
	}

	private synchronized void unregisterKey(WatchKey key) {
		// Lets registerFolderInternal watch the folder again once it is recreated.
		Path path = registeredKeys.remove(key);
		if (path != null) {
			registeredPaths.remove(path.toString(), key);
		}
	}

	class FilterableFolderWatcherRunnable implements Runnable 
	{
		private boolean watchCancelled = false;
		
		/**
		 * Constructor
		 */
		public FilterableFolderWatcherRunnable() {
		}

		public void cancel() {
			watchCancelled = true;
		}
		
		@Override
		public void run()
		{
			processEvents();
			// Closed and cleared on exit so isStarted() reports false once the loop has ended.
			closeWatcher();
			watcher = null;
		}
		
		@SuppressWarnings("unchecked")
		private void processEvents() {
			try {
				for (;;) {
					// wait for key to be signalled
					WatchKey key;
					// Start waiting for a watch key
					// Will be interrupted if cancelled or closed
					try {
						key = watcher.take();
					} catch (InterruptedException x) {
						// Either interruption from cancelWatcher() or a closed service ends the
						// loop for good.
						watchCancelled = true;
						return;
					} catch (ClosedWatchServiceException e) {
						watchCancelled = true;
						return;
					}

					if (watchCancelled) return;

					// Process the list of pending events
					for (WatchEvent<?> event : key.pollEvents()) {
						if (watchCancelled) break;
						
						WatchEvent.Kind<?> kind = event.kind();
						if (kind == StandardWatchEventKinds.OVERFLOW) {
							// OVERFLOW has no file context; lost events are silently dropped.
							continue;
						}

						// Context for directory entry event is the file name of entry
						WatchEvent<Path> eventPath = (WatchEvent<Path>)event;
						Path filename = eventPath.context();
						// Resolves the entry name against its registered folder, e.g. key for
						// "/src" plus "a.c" gives "/src/a.c".
						Path fullPath = getRegisteredFolder(key).resolve(filename);

						// If directory is created, and any parent is recursive, then register new folder
						// Unfortunately, can't check if a path has been deleted (Files.isDirectory always false)
						if (recursive && (kind == StandardWatchEventKinds.ENTRY_CREATE)) {
							// Registering a newly created folder during the walk covers subfolders
							// created before the key was added.
							if (Files.isDirectory(fullPath, LinkOption.NOFOLLOW_LINKS)) {
								registerFolder(fullPath);
							}
						}
						
						// Now apply the filtering to what is sent to any listeners
						if (watchListeners.size() > 0) {
							// Filter the events:
							// If filters are empty, allow all
							// If extension filter, match against this
							// If filename filter, match against this
							if (filterExtensions.isEmpty() && filterFilenames.isEmpty() ||
									fileExtensionAllowed(fullPath) || fileNameAllowed(fullPath)) {
								notifyWatchListeners(fullPath, eventPath);
							}
						}
					}
					
					if (watchCancelled) return;

					// Reset the key -- this step is critical to receive further watch events.
					// An invalid key is reported and unregistered; watching continues for the other keys.
					boolean valid = key.reset();
					if (!valid) {
						System.out.println("Invalid key: " + key.toString()); //$NON-NLS-1$
						unregisterKey(key);
					}
				}
			} catch (Exception e) {
				Activator.logException(e);
			}
		}
		
		private boolean fileExtensionAllowed(Path pathName) {
			// Check if the file extension is one of those requested for filtering
			boolean allowed = false;
			if (pathName != null) {
				String extension = new org.eclipse.core.runtime.Path(pathName.toString()).getFileExtension();
				if (extension != null && !extension.isEmpty()) {
					if (filterExtensions.contains(extension.toLowerCase())) {
						allowed = true;
					}
				}
			}
			return allowed;
		}

		private boolean fileNameAllowed(Path pathName) {
			// Check if the file name is one of those requested for filtering
			boolean allowed = false;
			if (pathName != null) {
				// getFileName() is null only for a root path, which never comes from a resolved
				// entry.
				String filename = pathName.getFileName().toString();
				if (filename != null && !filename.isEmpty()) {
					if (filterFilenames.contains(filename.toLowerCase())) {
						allowed = true;
					}
				}
			}
			return allowed;
		}
	}
}
