package com.velrator.toolchainmgt.model;

/**
 * A named node below a {@link Parent}; the parent sets itself here when its children are read.
 */
@Deprecated(forRemoval = true)
public class Child {

	String name;
	Parent parent;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setParent(Parent parent) {
		this.parent = parent;
	}

	public Parent getParent() {
		return parent;
	}
}
