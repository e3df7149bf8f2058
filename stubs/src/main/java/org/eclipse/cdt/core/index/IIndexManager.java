/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.index.IIndexManager): the index manager; it keeps the default indexer id. Only the members that are called. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.dom.IPDOMManager;

public interface IIndexManager extends IPDOMManager {

	/** Asks the indexer to update the elements; the stand-in holds no index, so there is nothing to update. */
	default void update(org.eclipse.cdt.core.model.ICElement[] elements, int options) throws org.eclipse.core.runtime.CoreException {
	}
}
