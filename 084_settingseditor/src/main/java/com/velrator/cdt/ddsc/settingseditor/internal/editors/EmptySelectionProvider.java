package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Selection provider of an editor page that offers nothing to select: its selection is always
 * empty, so the views that follow the selection (properties) show nothing for the page.
 */
public class EmptySelectionProvider implements ISelectionProvider {

	/**
	 * @param shell the editor's shell; an empty selection needs nothing from it
	 */
	public EmptySelectionProvider(Shell shell) {
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// The selection never changes, so there is nothing to tell a listener.
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
	}

	@Override
	public ISelection getSelection() {
		return StructuredSelection.EMPTY;
	}

	@Override
	public void setSelection(ISelection selection) {
		// Nothing can be selected, so the selection stays empty.
	}
}
