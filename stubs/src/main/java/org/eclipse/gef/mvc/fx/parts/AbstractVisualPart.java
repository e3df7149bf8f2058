/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.parts.AbstractVisualPart): lazily created visual, child parts whose visuals are added through doAddChildVisual. */
package org.eclipse.gef.mvc.fx.parts;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * Keeps a lazily made visual, a parent and ordered children; unlike GEF's AbstractVisualPart it
 * has no behaviors, handlers or anchorages, so adding a child only links it and calls
 * doAddChildVisual.
 */
public abstract class AbstractVisualPart<V extends Node> implements IVisualPart<V> {

	private V visual;
	private IVisualPart<? extends Node> parent;
	private final ObservableList<IVisualPart<? extends Node>> children = FXCollections.observableArrayList();
	private final ObservableList<IVisualPart<? extends Node>> childrenUnmodifiable = FXCollections
			.unmodifiableObservableList(children);

	@Override
	public V getVisual() {
		if (visual == null) {
			visual = doCreateVisual();
		}
		return visual;
	}

	protected abstract V doCreateVisual();

	protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
		throw new UnsupportedOperationException(getClass().getName() + " does not implement doAddChildVisual");
	}

	protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
		throw new UnsupportedOperationException(getClass().getName() + " does not implement doRemoveChildVisual");
	}

	@Override
	public IVisualPart<? extends Node> getParent() {
		return parent;
	}

	@Override
	public void setParent(IVisualPart<? extends Node> parent) {
		this.parent = parent;
	}

	@Override
	public ObservableList<IVisualPart<? extends Node>> getChildrenUnmodifiable() {
		return childrenUnmodifiable;
	}

	@Override
	public void addChild(IVisualPart<? extends Node> child) {
		addChild(child, children.size());
	}

	@Override
	public void addChild(IVisualPart<? extends Node> child, int index) {
		if (children.contains(child)) {
			throw new IllegalArgumentException("The child part is already contained");
		}
		children.add(index, child);
		child.setParent(this);
		doAddChildVisual(child, index);
	}

	@Override
	public void removeChild(IVisualPart<? extends Node> child) {
		int index = children.indexOf(child);
		if (index < 0) {
			throw new IllegalArgumentException("The part is no child of this part");
		}
		doRemoveChildVisual(child, index);
		children.remove(index);
		child.setParent(null);
	}
}
