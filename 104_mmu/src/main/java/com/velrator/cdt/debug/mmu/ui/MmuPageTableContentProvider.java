/*
 * Feeds a page table to a JFace tree viewer. The viewer's input becomes the active table, whose
 * entries are the top-level rows, and each entry supplies its own children and parent.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.model.AbstractPageTableEntry;
import com.velrator.cdt.debug.mmu.model.BasePageTable;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provider class for page table tree view
 *<p>
 */
public class MmuPageTableContentProvider implements ITreeContentProvider
{
	private BasePageTable	activeTable;
	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any input that is not a BasePageTable makes this cast throw ClassCastException.
		this.activeTable = (BasePageTable)newInput;
	}

	@Override
	public Object[] getElements(Object inputElement) {

		// Ignores inputElement and lists the table stored by the last inputChanged, so that call
		// must come first.
		return activeTable.getAllEntries().toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		AbstractPageTableEntry parent = (AbstractPageTableEntry)parentElement;
		return parent.getChildList().toArray();
	}

	@Override
	public Object getParent(Object element) {
		AbstractPageTableEntry pte = (AbstractPageTableEntry)element;
		return pte.getParent();
	}

	@Override
	public boolean hasChildren(Object element) {

		AbstractPageTableEntry pte = (AbstractPageTableEntry) element;
		return pte.hasChildNodes();
	}
}
