package com.velrator.cdt.ddsc.packs.io;

import java.util.List;

/**
 * An event to signal when packs have been added to or removed from the
 * internal packs list.
 */
public interface IPackListChangedListener {

	/**
	 * Notification on an update of the pack list. Any of the three lists can be empty.
	 * 
	 * @param added a list of the pathnames of the packFiles that have been added
	 * @param replaced a list of the pathnames of the packFiles that have been replaced
	 * @param removed a list of the pathnames of the packFiles that have been removed
	 */
	public void notifyPacksListChanged (List<String> added, List<String> replaced, List<String> removed);
}
