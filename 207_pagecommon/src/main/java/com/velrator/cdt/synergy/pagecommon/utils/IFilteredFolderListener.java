package com.velrator.cdt.synergy.pagecommon.utils;

import java.nio.file.Path;
import java.nio.file.WatchEvent;

/**
 * Callback interface for FilteredFolderWatcher; called on the watcher thread.
 */
public interface IFilteredFolderListener {

	/**
	 * Implemented by listener classes to receive notification of a folder system NIO event
	 *           
	 * @param pathChanged full path of item that triggered processing of watch event
	 * @param eventPath NIO watch event that triggered the notification
	 */
	public void notifyFolderChange(Path pathChanged, WatchEvent<Path> eventPath);
}
