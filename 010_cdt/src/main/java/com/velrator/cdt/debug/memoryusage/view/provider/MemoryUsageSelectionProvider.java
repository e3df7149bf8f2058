/*
 * Keeps one current selection for a workbench part and notifies registered listeners synchronously
 * whenever setSelection replaces it, while getSelection only returns the stored value.
 */
package com.velrator.cdt.debug.memoryusage.view.provider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Selection provider of the memory usage view: it holds the selected project for the site, and
 * tells its listeners when the selection is replaced.
 */
public class MemoryUsageSelectionProvider implements ISelectionProvider {

	/**
	 * A copy-on-write list lets a listener add or remove listeners from inside selectionChanged,
	 * because the loop in setSelection walks a snapshot; adding one listener twice notifies it
	 * twice.
	 */
	private final List<ISelectionChangedListener> listeners = new CopyOnWriteArrayList<>();
	private ISelection selection;

	public MemoryUsageSelectionProvider(ISelection selection) {
		this.selection = selection;
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	public ISelection getSelection() {
		return selection;
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setSelection(ISelection selection) {
		// Stored before notifying, so a listener that calls getSelection sees the new value.
		this.selection = selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener listener : listeners) {
			listener.selectionChanged(event);
		}
	}
}
