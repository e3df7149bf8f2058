package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree content of the packs model: the nodes below the model's root (Velrator platform packs,
 * companions, other CMSIS packs, packs with errors), each node's children below it.
 */
public class PacksContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof PacksUIModel) {
			IPackNode root = ((PacksUIModel) inputElement).getRoot();
			return root != null ? getChildren(root) : new Object[0];
		}
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IPackNode) {
			List<IPackNode> children = ((IPackNode) parentElement).getChildren();
			return children != null ? children.toArray() : new Object[0];
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof IPackNode ? ((IPackNode) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
