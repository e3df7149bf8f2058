package com.velrator.cdt.synergy.icu.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.icu.IIcuGroupContainer;
import com.velrator.cdt.synergy.configurator.model.icu.IcuGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the ICU page: the input is the selected board, whose groups hold sub-groups
 * followed by their interrupt nodes; nodes are leaves.
 */
public class IcuContentProvider implements ITreeContentProvider {

	/** The parent each element was last handed out under, so the viewer can reveal it. */
	private final Map<Object, Object> parents = new IdentityHashMap<Object, Object>();

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		List<Object> children = new ArrayList<Object>();
		if (parentElement instanceof IIcuGroupContainer) {
			children.addAll(((IIcuGroupContainer) parentElement).getGroups());
		}
		if (parentElement instanceof IcuGroup) {
			children.addAll(((IcuGroup) parentElement).getNodes());
		}
		for (Object child : children) {
			parents.put(child, parentElement);
		}
		return children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		return parents.get(element);
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof IcuGroup) {
			IcuGroup group = (IcuGroup) element;
			return !group.getGroups().isEmpty() || !group.getNodes().isEmpty();
		}
		return (element instanceof IIcuGroupContainer) && !((IIcuGroupContainer) element).getGroups().isEmpty();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		parents.clear();
	}

	@Override
	public void dispose() {
		parents.clear();
	}
}
