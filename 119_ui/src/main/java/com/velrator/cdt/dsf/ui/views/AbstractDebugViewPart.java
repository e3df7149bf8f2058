/*
 * Base view that reacts to debug context activation. When the site is set, a part debug context
 * listener is registered. Both ACTIVATED events and createPartControl call the abstract
 * updateDebugContext, and dispose removes the listener again. The nested SelectionProvider is a
 * simple provider that subclasses can give their site.
 */
package com.velrator.cdt.dsf.ui.views;

import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractDebugViewPart extends ViewPart {

	protected IDebugContextListener fDebugContextListener;	

	/**
	 * The selection provider a view gives its site: it holds the selection set on it (empty at
	 * first) and tells its listeners of each change.
	 */
	protected static class SelectionProvider implements ISelectionProvider {
		/**
		 * ListenerList ignores duplicate adds, and iterating over it walks a snapshot, so
		 * listeners may unregister themselves during a notification.
		 */
		private final org.eclipse.core.runtime.ListenerList<ISelectionChangedListener> fListeners = new org.eclipse.core.runtime.ListenerList<>();
		private ISelection fSelection = StructuredSelection.EMPTY;

		public SelectionProvider() {
		}

		@Override
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			fListeners.add(listener);
		}

		@Override
		public ISelection getSelection() {
			return fSelection;
		}

		@Override
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			fListeners.remove(listener);
		}

		@Override
		public void setSelection(ISelection selection) {
			// A null selection is stored as EMPTY, so getSelection never returns null.
			fSelection = selection == null ? StructuredSelection.EMPTY : selection;
			SelectionChangedEvent event = new SelectionChangedEvent(this, fSelection);
			for (ISelectionChangedListener listener : fListeners) {
				listener.selectionChanged(event);
			}
		}
	}
	
	/**
	 * The constructor is package-private, so only classes in this package can extend this one
	 * directly.
	 */
	AbstractDebugViewPart() {
	}
	
	/**
	 * Update the debug context.
	 */
	protected abstract void updateDebugContext();
	
	final protected void removeDebugContectListener() {
		DebugUITools.removePartDebugContextListener(getSite(), fDebugContextListener);
	}
		
	@Override
	public void dispose() {
		// The listener is removed before the base dispose because removal looks it up through
		// getSite.
		removeDebugContectListener();
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {
		updateDebugContext();
	}
	
	/**
	 * The listener is registered here rather than in the constructor because registration needs
	 * the site.
	 */
	@Override
	protected void setSite(IWorkbenchPartSite site) {
		// Call the base
		super.setSite(site);
		
		// Create the listener for the debug context
        fDebugContextListener = event -> {
        	// Only events that carry the ACTIVATED bit refresh the view. Events with other flags
        	// alone, such as STATE, are ignored.
        	if ( (event.getFlags() & DebugContextEvent.ACTIVATED) != 0) {
        		updateDebugContext();
        	}
        };
        
        // And add it
		DebugUITools.addPartDebugContextListener(site, fDebugContextListener);
	}
}
