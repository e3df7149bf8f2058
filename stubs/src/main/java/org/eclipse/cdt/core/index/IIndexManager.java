/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.index.IIndexManager): the index manager; it keeps the default indexer id. Only the members that are called. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.dom.IPDOMManager;

public interface IIndexManager extends IPDOMManager {

	/** Asks the indexer to update the elements; the stand-in holds no index, so there is nothing to update. */
	default void update(org.eclipse.cdt.core.model.ICElement[] elements, int options) throws org.eclipse.core.runtime.CoreException {
	}

	/**
	 * The index of the project. The stand-in holds no index, so the one it hands out is empty: it
	 * finds no bindings and no names.
	 */
	default IIndex getIndex(org.eclipse.cdt.core.model.ICProject project) throws org.eclipse.core.runtime.CoreException {
		return new IIndex() {
			private int readLocks;

			@Override
			public synchronized void acquireReadLock() {
				readLocks++;
			}

			@Override
			public synchronized void releaseReadLock() {
				if (readLocks == 0) {
					throw new IllegalStateException("No read lock held"); //$NON-NLS-1$
				}
				readLocks--;
			}

			@Override
			public IIndexBinding[] findBindings(char[] name, IndexFilter filter, org.eclipse.core.runtime.IProgressMonitor monitor) {
				return new IIndexBinding[0];
			}

			@Override
			public IIndexName[] findNames(org.eclipse.cdt.core.dom.ast.IBinding binding, int flags) {
				return new IIndexName[0];
			}
		};
	}

	/** True when the indexer has no work queued; the stand-in never queues any. */
	default boolean isIndexerIdle() {
		return true;
	}

	/** Waits for the indexer to become idle; true when it is. */
	default boolean joinIndexer(int waitMaxMillis, org.eclipse.core.runtime.IProgressMonitor monitor) {
		return isIndexerIdle();
	}

	/** Rebuilds the index of the project; the stand-in holds no index, so there is nothing to rebuild. */
	default void reindex(org.eclipse.cdt.core.model.ICProject project) {
	}
}
