package com.velrator.cdt.synergy.pagescore.internal.ui.epl;

import org.eclipse.core.filesystem.IFileStore;

/**
 * Single-method predicate over file stores; returning false leaves the store out of whatever the
 * caller collects.
 */
public interface IFileStoreFilter {

	/**
	 * Analyze the filter and return true in case this fileStore has to be taken
	 * into account.
	 * 
	 * @param fileStore
	 *            file store to be tested
	 * @return true in case this fileStore has to be taken into account.
	 */
	boolean accept(IFileStore fileStore);
}
