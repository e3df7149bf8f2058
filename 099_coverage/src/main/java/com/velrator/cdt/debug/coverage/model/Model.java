package com.velrator.cdt.debug.coverage.model;

/**
 * Base of the nodes of the coverage tree: each knows its parent folder and tells its one listener
 * of the nodes added to or removed from it.
 */
public abstract class Model {

	/** The folder that holds this node; null for the root. */
	protected CoverageModel parent;

	/** The name of the node: the project, file, range, function or variable it stands for. */
	protected String projectName;

	protected IDeltaListener listener = NullDeltaListener.getSoleInstance();

	public Model() {
	}

	public Model(String name) {
		this.projectName = name;
	}

	public String getProjectName() {
		return projectName;
	}

	/** The name shown for the node; the same as {@link #getProjectName()}. */
	public String getTitle() {
		return projectName;
	}

	public void setName(String name) {
		this.projectName = name;
	}

	public CoverageModel getParent() {
		return parent;
	}

	public void setParent(CoverageModel parent) {
		this.parent = parent;
	}

	/** Sets the listener told of added and removed nodes, in place of the former one. */
	public void addListener(IDeltaListener listener) {
		this.listener = listener;
	}

	protected void fireAdd(Object added) {
		listener.add(new DeltaEvent(added));
	}

	protected void fireRemove(Object removed) {
		listener.remove(new DeltaEvent(removed));
	}

	/** Lets the visitor visit this node by its type. */
	public abstract void accept(IModelVisitor visitor, Object passAlongArgument);
}
