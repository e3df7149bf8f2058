package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches registered folders on a background thread and notifies listeners about create, delete
 * and modify events. If any filters are set, only files whose extension or name matches them are
 * reported. Matching ignores case.
 */
public class FilteredFolderWatcher {
	private static final Logger logger = LoggerFactory.getLogger(FilteredFolderWatcher.class);

	private WatchService watcher;
	private FilterableFolderWatcherRunnable runnableWatcher = null;
	private boolean recursive = false;
	private boolean started = false;
	private Thread thread = null;
	private Map<String, WatchKey> registeredPaths = null;
	private Map<WatchKey, Path> registeredKeys = null;
	private HashSet<IFilteredFolderListener> watchListeners = new HashSet<>();
	private Set<String> filterExtensions = null;
	private Set<String> filterFilenames = null;

	/**
	 * Constructor
	 *
	 * @param recurseFolders
	 * 			<code>TRUE</code> to recurse sub-folders of registered folders<br>
	 * 			<code>FALSE</code> watch only the registered folders
	 */
	public FilteredFolderWatcher(boolean recurseFolders) {
		registeredPaths = new HashMap<>();
		registeredKeys = new HashMap<>();
		filterExtensions = new HashSet<>();
		filterFilenames = new HashSet<>();

		recursive = recurseFolders;
		try {
			// On failure watcher stays null, so registrations are skipped and the thread loop
			// exits at once.
			watcher = FileSystems.getDefault().newWatchService();
		} catch (IOException e) {
			logger.error("Error getting new watch service", e);
			
		}
	}

	/**
	 * Registers a folder to be watched.
	 * 
	 * @param folderPath
	 * 			Folder path to register
	 */
	public void registerFolder(String folderPath) {
		Path path = Paths.get(folderPath);
		registerFolder(path);
	}

	/**
	 * Adds filename filters to be used during folder change notifications.
	 * <p>
	 * Multiple calls to this method will accumulate the filters.
	 * 
	 * @param allowFilenames
	 * 			Array of filenames
	 */
	public void addFilenameFilters(String[] allowFilenames) {
		for (String filename : allowFilenames) {
			// Stored lowercased so lookups in fileNameAllowed can ignore case.
			filterFilenames.add(filename.toLowerCase());
		}
	}

	/**
	 * Adds file extension filters to be used during folder change notifications.
	 * <p>
	 * Multiple calls to this method will accumulate the filters.
	 * 
	 * @param allowFileExtensions
	 *			Array of file extensions (excluding the DOT)
	 */
	public void addExtensionFilters(String... allowFileExtensions) {
		for (String extension : allowFileExtensions) {
			filterExtensions.add(extension.toLowerCase());
		}
	}

	/**
	 * Starts the file watcher.<br>
	 * Call this method after all the folders are registered.<br>
	 * <p>
	 * Calling this method while the watcher is already started is a no-op.
	 */
	public void startWatching() {
		// No thread is started without a watch service, e.g. after the previous thread has ended,
		// because run() sets watcher to null on exit.
		if (!started && watcher != null) {
			runnableWatcher = new FilterableFolderWatcherRunnable();
			thread = new Thread(runnableWatcher);
			thread.start();
			started = true;
		}
	}

	/**
	 * Returns the current status of the thread started flag.
	 */
	public boolean isStarted() {
		return (started && watcher != null);
	}

	/**
	 * Cancels the folder watcher.
	 */
	public void cancelWatcher() {
		// Throws NullPointerException if startWatching was never called.
		runnableWatcher.cancel();
		thread.interrupt();
		closeWatcher();
	}

	/**
	 * Adds a folder watch listener
	 *  
	 * @param listener
	 *          IFilteredFolderListener object to be added
	 */
	public synchronized void addWatchListener(IFilteredFolderListener listener) {
		watchListeners.add(listener);
	}

	/**
	 * Removes a folder watch listener
	 *  
	 * @param listener
	 *          IFilteredFolderListener object to be removed
	 */
	public synchronized void removeWatchListener(IFilteredFolderListener listener) {
		watchListeners.remove(listener);
	}

	/**
	 * Returns the size of the listener's set
	 *
	 *  @return The number of listeners watching this folder.
	 */
	public synchronized int getWatchListenerCount() {
		return watchListeners.size();
	}

	/**
	 * Register a folder with an opened folder file watcher
	 * @param path Path of the folder to register
	 */
	private void registerFolder(final Path path) {
		if (!recursive) {
			// we are not recursing, so just register this folder
			registerFolderInternal(path);
		} else {
			// register this folder and all sub-folders
			try {
				// Walks the whole tree, registering every sub-folder that exists at this point.
				Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult preVisitDirectory(Path folder, BasicFileAttributes attrs) throws IOException {
						registerFolderInternal(folder);
						return FileVisitResult.CONTINUE;
					}
				});
			} catch (IOException e) {
				logger.error("I/O Error during file walk tree", e);
			}
		}
	}

	/**
	 * Register a folder with the opened watcher folder file watcher<br>
	 * Note: Does nothing if the folder is already registered. 
	 *
	 * @param path
	 *          Path of the folder to register for watching
	 */
	private synchronized void registerFolderInternal(Path path)
	{
		// Keyed by the path string, so the same folder is never registered twice.
		if (!registeredPaths.containsKey(path.toString())) {
			try {
				if (path.toFile().exists() && watcher != null) {
					WatchKey key = path.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds
							.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
					registeredPaths.put(path.toString(), key);
					registeredKeys.put(key, path);
				}
			} catch (Exception e) {
				logger.error("Error during path register", e);
			}
		}
	}

	/**
	 * Closes the watcher instance
	 */
	private void closeWatcher() {
		WatchService service = watcher;
		if (service != null) {
			try {
				service.close();
				started = false;
			} catch (IOException e) {
				logger.error("Error close watcher", e);
			}
		}
	}

	private void notifyWatchListeners(Path pathChanged, WatchEvent<Path> event) {
		List<IFilteredFolderListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<>(watchListeners);
		}
		for (IFilteredFolderListener watchListener : listeners) {
			watchListener.notifyFolderChange(pathChanged, event);
		}
	}

	private synchronized Path getRegisteredFolder(WatchKey key) {
		return registeredKeys.get(key);
	}

	private synchronized void unregisterKey(WatchKey key) {
		Path path = registeredKeys.remove(key);
		if (path != null) {
			registeredPaths.remove(path.toString(), key);
		}
	}

	class FilterableFolderWatcherRunnable implements Runnable {
		private boolean watchCancelled = false;

		public FilterableFolderWatcherRunnable() {
			// nothing to initialize here
		}

		public void cancel() {
			watchCancelled = true;
		}

		@Override
		public void run() {
			processEvents();
			closeWatcher();
			// Clearing watcher ends the loop and makes isStarted report false.
			watcher = null;
		}

		private void processEvents() {
			try {
				while (watcher != null) {
					WatchKey key = getWatchKey();
					if (watchCancelled) {
						break;
					}
					if (key != null) {
						handleKeyPolledEvent(key);
						if (watchCancelled) {
							break;
						}
						// A key must be reset before it reports further events. An invalid key
						// means its folder is no longer accessible.
						boolean validKey = key.reset();
						if (!validKey) {
							System.out.println("Invalid key: " + key.toString());
							unregisterKey(key);
						}
					}
				}
			} catch (Exception e) {
				logger.error("File watcher error", e);
			}
		}

		private boolean fileExtensionAllowed(Path pathName) {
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
			boolean allowed = false;
			if (pathName != null) {
				String filename = pathName.getFileName().toString();
				if (filename != null && !filename.isEmpty()) {
					if (filterFilenames.contains(filename.toLowerCase())) {
						allowed = true;
					}
				}
			}
			return allowed;
		}

		private WatchKey getWatchKey() {
			try {
				// Blocks until an event arrives. Interruption or closing cancels the loop.
				return watcher.take();
			} catch (InterruptedException | ClosedWatchServiceException e) {
				watchCancelled = true;
				logger.error("File watcher take error", e);
			}
			return null;
		}

		private void handleKeyPolledEvent(WatchKey key) {
			for (WatchEvent<?> event : key.pollEvents()) {
				if (watchCancelled) {
					break;
				}
				WatchEvent.Kind<?> kind = event.kind();
				// Overflow events carry no path and are dropped.
				if (kind != StandardWatchEventKinds.OVERFLOW) {
					// this key has been registered only for create, modify and delete events
					@SuppressWarnings("unchecked")
					WatchEvent<Path> eventPath = (WatchEvent<Path>)event;
					Path filename = eventPath.context();
					Path fullPath = getRegisteredFolder(key).resolve(filename);
					// Newly created sub-folders are registered so recursion covers folders added
					// after start.
					if (recursive && (kind == StandardWatchEventKinds.ENTRY_CREATE)) {
						if (Files.isDirectory(fullPath, LinkOption.NOFOLLOW_LINKS)) {
							registerFolder(fullPath);
						}
					}
					// perform filtering operation for notification
					boolean filterCheck = filterExtensions.isEmpty() && filterFilenames.isEmpty();
					boolean fileCheck = fileExtensionAllowed(fullPath) || fileNameAllowed(fullPath);
					if (!watchListeners.isEmpty() && (filterCheck || fileCheck)) {
						notifyWatchListeners(fullPath, eventPath);
					}
				}
			}
		}
	}	
}
