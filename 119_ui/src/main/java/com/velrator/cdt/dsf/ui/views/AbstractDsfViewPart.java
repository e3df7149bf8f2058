package com.velrator.cdt.dsf.ui.views;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;

/**
 * View part that tracks the nearest ancestor context of type T in the selected DM context.
 */
public abstract class AbstractDsfViewPart<T extends IDMContext> extends AbstractDsfServiceDebugViewPart {

	final Class<T> contextTypeClass;
	
	private T dmContext;
	
	protected AbstractDsfViewPart(Class<T> contextType) {
		this.contextTypeClass = contextType;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	protected abstract boolean isDisposed();

	@Override
	final protected void updateDebugContext() {
		IAdaptable context = DebugUITools.getPartDebugContext(getSite());
        if (context instanceof IDMVMContext) {
        	// We link the page to the debug context in its VM service
            setDebugContext((IDMVMContext)context);
        } else {
        	// Set the debug context to null in our view model
            setDebugContext(null);
        }
	}

	final private void setDebugContext(IDMVMContext vmContext) {
		T newDmContext;
		
		if (vmContext != null) {
             IDMContext newContext = vmContext.getDMContext();
             newDmContext = DMContexts.getAncestorOfType(newContext, contextTypeClass);

             // A selected context with no ancestor of type T resets the view, as a selection that
             // is no DM context does.
             if (newDmContext == null) {
                 setDebugContext(null);
             } else if (!newDmContext.equals(dmContext)) {
                 T oldContext = dmContext;
                 dmContext = newDmContext;
	                
            		sessionChanged(dmContext.getSessionId());
	                
	                // Update view with the new context
	            	contextChanged(oldContext, dmContext);
            	}
        } else {
        	// Reset the debug context
        	T oldContext = dmContext;
            dmContext = null;

    		sessionChanged(null);
            contextChanged(oldContext, null);
        }

	}
	
	protected abstract void contextChanged(T oldContext, T newContext);
}
