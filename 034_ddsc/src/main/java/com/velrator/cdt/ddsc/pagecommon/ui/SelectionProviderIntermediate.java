/*
 * Forwards selection events from whichever page provider is the current delegate to the listeners
 * registered on this object, with each event re-issued under this object as source. Plain and post
 * selection changes use separate listener lists, each fed by a fixed inner listener. Switching the
 * delegate moves both inner listeners from the old delegate to the new one and then fires the new
 * delegate's current selection to both lists. getSelection and setSelection pass straight through
 * to the delegate.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection provider of an editor whose pages each have their own selection provider: the page
 * shown sets its provider as the delegate, and listeners registered here hear the delegate's
 * selection changes.
 */
public class SelectionProviderIntermediate implements IPostSelectionProvider, ISelectionProviderIntermediate {

	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<>();

	private final ListenerList<ISelectionChangedListener> postSelectionListeners = new ListenerList<>();

	/**
	 * The page provider currently forwarded; null before the first page is set or after it is
	 * cleared.
	 */
	private ISelectionProvider delegate;

	private final ISelectionChangedListener selectionListener = event -> {
		// Events from any provider other than the current delegate are dropped.
		if (event.getSelectionProvider() == delegate) {
			fireSelectionChanged(selectionListeners, event.getSelection());
		}
	};

	private final ISelectionChangedListener postSelectionListener = event -> {
		if (event.getSelectionProvider() == delegate) {
			fireSelectionChanged(postSelectionListeners, event.getSelection());
		}
	};

	@Override
	public void setSelectionProviderDelegate(ISelectionProvider selectionProviderDelegate) {
		// Setting the same delegate again returns early, so no listener is added twice and nothing
		// is fired.
		if (delegate == selectionProviderDelegate) {
			return;
		}
		if (delegate != null) {
			delegate.removeSelectionChangedListener(selectionListener);
			// Post listeners are removed and added only for delegates that support post selection,
			// so a plain delegate never feeds the post list.
			if (delegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) delegate).removePostSelectionChangedListener(postSelectionListener);
			}
		}
		delegate = selectionProviderDelegate;
		if (delegate != null) {
			delegate.addSelectionChangedListener(selectionListener);
			if (delegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) delegate).addPostSelectionChangedListener(postSelectionListener);
			}
			// Firing the current selection lets listeners see the page switch without a click; a
			// null delegate fires nothing, and listeners keep the last selection they were sent.
			ISelection selection = delegate.getSelection();
			fireSelectionChanged(selectionListeners, selection);
			fireSelectionChanged(postSelectionListeners, selection);
		}
	}

	private void fireSelectionChanged(ListenerList<ISelectionChangedListener> listeners, ISelection selection) {
		// A null selection is replaced by the empty selection, so listeners never receive null.
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection == null ? StructuredSelection.EMPTY : selection);
		for (ISelectionChangedListener listener : listeners) {
			listener.selectionChanged(event);
		}
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		postSelectionListeners.add(listener);
	}

	@Override
	public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
		postSelectionListeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		// Without a delegate the selection is empty, and setSelection below does nothing.
		return delegate == null ? StructuredSelection.EMPTY : delegate.getSelection();
	}

	@Override
	public void setSelection(ISelection selection) {
		if (delegate != null) {
			delegate.setSelection(selection);
		}
	}
}
