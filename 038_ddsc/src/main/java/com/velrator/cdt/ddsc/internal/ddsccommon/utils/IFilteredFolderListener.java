/*
 * Callback that receives the changed path and the file-watch event that reported it.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import java.nio.file.Path;
import java.nio.file.WatchEvent;

/**
 * Used during folder change notifications.
 */
public interface IFilteredFolderListener {
	public void notifyFolderChange(Path pathChanged, WatchEvent<Path> event);
}
