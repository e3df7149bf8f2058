/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.dom.IPDOMManager): the indexer choice of the workspace. Only the members that are called. */
package org.eclipse.cdt.core.dom;

public interface IPDOMManager {
	String ID_NO_INDEXER = "org.eclipse.cdt.core.nullIndexer"; //$NON-NLS-1$
	String ID_FAST_INDEXER = "org.eclipse.cdt.core.fastIndexer"; //$NON-NLS-1$

	String getDefaultIndexerId();

	void setDefaultIndexerId(String indexerId);
}
