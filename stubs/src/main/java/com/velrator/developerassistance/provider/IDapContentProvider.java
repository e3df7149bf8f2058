/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * the tree content that one contribution gives. Only the members that are called. */
package com.velrator.developerassistance.provider;

public interface IDapContentProvider {

	/** False hides the contribution's content; shown unless the contribution says otherwise. */
	default boolean isEnabled() {
		return true;
	}

	IDapNode[] getDapRootChildren();

	boolean hasDapRootChildren();

	IDapNode[] getChildren(IDapNode parent);

	boolean hasChildren(IDapNode parent);

	IDapNode getParent(IDapNode element);

	void dispose();
}
