/*
 * Holds a named node with a list of Child entries, and links each child back to this node whenever
 * the list is read.
 */
package com.velrator.toolchainmgt.model;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class Parent {

	String name;
	List<Child> children;

	public Parent() {
		children = new ArrayList<>();
	}

	/**
	 * Back-links are set again on each call, so children added through the returned list get their
	 * parent on the next call.
	 */
	public List<Child> getChildren() {
		setParentToChild();
		return children;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private void setParentToChild() {
		for (Child child : children) {
			child.setParent(this);
		}
	}
}
