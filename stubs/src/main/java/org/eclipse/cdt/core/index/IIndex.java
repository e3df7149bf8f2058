/* Stand-in for Eclipse CDT's index (org.eclipse.cdt.core.index.IIndex): the symbol index of a
 * project. Only the members that are called. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IIndex {

	/** Kinds of names findNames looks for (may be combined). */
	int FIND_DEFINITIONS = 0x2;
	/** Also finds names of bindings of other languages (C and C++) with the same name. */
	int SEARCH_ACROSS_LANGUAGE_BOUNDARIES = 0x8;

	void acquireReadLock() throws InterruptedException;

	void releaseReadLock();

	/** The bindings with the name that the filter accepts. */
	IIndexBinding[] findBindings(char[] name, IndexFilter filter, IProgressMonitor monitor) throws CoreException;

	/** The occurrences of the binding of the kinds the flags select. */
	IIndexName[] findNames(IBinding binding, int flags) throws CoreException;
}
