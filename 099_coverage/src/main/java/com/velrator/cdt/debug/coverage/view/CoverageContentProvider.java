/*
 * Supplies the rows of the coverage tree and keeps it current. inputChanged moves the listener
 * from the old root to the new one; getChildren lists a folder's projects, binaries and address
 * ranges, or a binary's functions, and registers this provider on every child folder it returns.
 * Add and remove events then refresh, on the UI thread, the parent of the changed node, or the
 * whole tree when the node has no parent.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.DeltaEvent;
import com.velrator.cdt.debug.coverage.model.IDeltaListener;
import com.velrator.cdt.debug.coverage.model.Model;
import com.velrator.cdt.debug.coverage.model.NullDeltaListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

/**
 * Content of the coverage tree: a folder shows its sub-folders, binaries and address ranges, a
 * binary its functions. It listens to the folders it shows and refreshes the tree when nodes are
 * added to or removed from them.
 */
public class CoverageContentProvider implements ITreeContentProvider, IDeltaListener {
	private TreeViewer viewer;

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		// The cast requires a TreeViewer; any other viewer fails here.
		viewer = (TreeViewer) v;
		// A Model keeps just one listener, so handing the old input the null listener detaches
		// this provider from it.
		if (oldInput instanceof Model) {
			((Model) oldInput).addListener(NullDeltaListener.getSoleInstance());
		}
		if (newInput instanceof Model) {
			((Model) newInput).addListener(this);
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		List<Object> children = new ArrayList<>();
		if (parentElement instanceof CoverageBinary) {
			children.addAll(((CoverageBinary) parentElement).getFunctions());
		} else if (parentElement instanceof CoverageModel) {
			CoverageModel folder = (CoverageModel) parentElement;
			children.addAll(folder.getProjects());
			children.addAll(folder.getBinaries());
			children.addAll(folder.getAddressRanges());
		}
		// Folders are registered as the tree lists them, so only folders it has asked about report
		// changes; addListener replaces, so this provider takes over from any earlier listener of
		// that folder.
		for (Object child : children) {
			if (child instanceof CoverageModel) {
				((CoverageModel) child).addListener(this);
			}
		}
		return children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof Model ? ((Model) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Builds the full child list, so it also registers this provider on the child folders.
		return getChildren(element).length > 0;
	}

	@Override
	public void add(DeltaEvent delta) {
		refresh(delta);
	}

	@Override
	public void remove(DeltaEvent delta) {
		refresh(delta);
	}

	/** Refreshes, on the UI thread, the folder the node was added to or removed from. */
	private void refresh(DeltaEvent delta) {
		// Events can arrive before any input is set or after the tree is disposed; both are
		// ignored.
		if (viewer == null || viewer.getControl() == null || viewer.getControl().isDisposed()) {
			return;
		}
		Object node = delta.receiver();
		// The parent is read when the event arrives, not later in the queued refresh.
		Object parent = node instanceof Model ? ((Model) node).getParent() : null;
		Control control = viewer.getControl();
		// asyncExec queues the refresh on the display thread.
		control.getDisplay().asyncExec(() -> {
			// Checked again because the control may be disposed before the queued refresh runs.
			if (!control.isDisposed()) {
				if (parent != null) {
					// With false, JFace refreshes the structure under parent without updating the
					// labels of existing elements.
					viewer.refresh(parent, false);
				} else {
					viewer.refresh(false);
				}
			}
		});
	}
}
