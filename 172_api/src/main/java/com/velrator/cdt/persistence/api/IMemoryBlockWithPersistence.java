package com.velrator.cdt.persistence.api;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Memory block that keeps persistence data per workbench part.
 */
public interface IMemoryBlockWithPersistence {
	/**
	 * Cleanup for removed part
	 */
	void removeSite(IWorkbenchPart part);
}
