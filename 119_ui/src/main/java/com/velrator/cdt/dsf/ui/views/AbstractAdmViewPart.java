/*
 * Provides a view that follows its site's debug context and narrows the selected DSF data model
 * context to a context of type T through AdmContexts. Activation events and createPartControl both
 * reach updateDebugContext, which calls setDebugContext. That method first moves the inherited
 * session tracking with sessionChanged and then tells the subclass through contextChanged. Both
 * the raw DM context and the derived T context are kept so that repeated selections can be
 * skipped.
 */
package com.velrator.cdt.dsf.ui.views;

import com.velrator.cdt.debug.adm.services.AdmContexts;
import com.velrator.cdt.debug.adm.services.IAdmService.IAdmContext;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractAdmViewPart<T extends IAdmContext> extends AbstractDsfServiceDebugViewPart {

	/**
	 * Holds the runtime type token for T, which generics alone cannot provide, for the lookup in
	 * AdmContexts.
	 */
	final Class<T> contextTypeClass;
	
	private IDMContext dmContext;
	private T admContext;
	
	protected AbstractAdmViewPart(Class<T> contextType) {
		this.contextTypeClass = contextType;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public void createPartControl(Composite parent) {
		updateDebugContext();
	}
	
	protected abstract boolean isDisposed();

	@Override
	final protected void updateDebugContext() {
		IAdaptable context = DebugUITools.getPartDebugContext(getSite());
        // Any part context that is not a DM view model context, including null, resets the view.
        if (context instanceof IDMVMContext) {
        	// We link the page to the debug context in its VM service
            setDebugContext((IDMVMContext)context);
        } else {
        	// Set the debug context to null in our view model
            setDebugContext(null);
        }
	}

	T getAdmContext(IDMContext dmContext) {
		return AdmContexts.getContext(dmContext, contextTypeClass);
	}
	
	private void setDebugContext(IDMVMContext vmContext) {
		if (vmContext != null) {
             IDMContext newContext = vmContext.getDMContext();
             
             String sessionID = newContext.getSessionId();
             DsfSession.getSession(sessionID);
            
             // Reselecting the same DM context does nothing, so no session or view updates happen.
             if (!newContext.equals(dmContext)) {
                 IDMContext oldContext = dmContext;
                 dmContext = newContext;
                 T newAdmContext = getAdmContext(dmContext);
                 T oldAdmContext = admContext;

                 // A new, different context switches the session to the new DM context's session.
                 // If the new DM context maps to the same T, only dmContext changes and nothing is
                 // notified. If neither the old nor the new DM context maps to a T, nothing is
                 // notified either.
                 if (newAdmContext != null && !newAdmContext.equals(oldAdmContext)) {
                	admContext = newAdmContext;
                	
            		sessionChanged(dmContext.getSessionId());
	                
	                // Update view with the new context
	            	contextChanged(oldAdmContext, admContext);
                } else if (oldAdmContext != null && newAdmContext == null) {
                 	// The DM context no longer maps to a T, so the session is dropped and the view
                 	// is told the context went away.
                 	admContext = newAdmContext;

                 	sessionChanged(null);
	                
	                // Update view with the new context
	            	contextChanged(oldAdmContext, admContext);
                }
            }
        } else {
        	// Reset the debug context
            dmContext = null;
    		// During the reset, contextChanged runs while the admContext field still holds the old
    		// value, and the field is cleared afterwards.
    		sessionChanged(null);
            contextChanged(admContext, null);
            admContext = null;
        }

	}
	
	protected abstract void contextChanged(T oldContext, T newContext);
	
	/**
	 * Return the current debug context.
	 * 
	 * @return The current active DMContext.
	 */
	@Deprecated
	public IDMContext getDsfDMContext() {
		// This returns the raw DM context, not the T context derived from it.
		return dmContext;
	}
	
}
