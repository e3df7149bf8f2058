/*
 * Holds the top level of the tree as a list of Parent nodes, which callers fill through the
 * returned list.
 */
package com.velrator.toolchainmgt.model;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class RootModel {
	List<Parent> children;

	public RootModel() {
		children = new ArrayList<Parent>();
	}

	public List<Parent> getChildren() {
		return children;
	}
}
