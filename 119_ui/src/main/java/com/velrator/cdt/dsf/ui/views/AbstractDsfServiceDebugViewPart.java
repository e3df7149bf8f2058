package com.velrator.cdt.dsf.ui.views;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ThreadSafe;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

/**
 * Keeps a services tracker and a service event registration for the current DSF session ID.
 */
public abstract class AbstractDsfServiceDebugViewPart extends AbstractDebugViewPart  {

	private String fSessionId;
	private DsfServicesTracker fTracker;
	
	protected AbstractDsfServiceDebugViewPart() {
		super();
	}

	@Override
	public void dispose() {
		// Clear the DSF context and tracker 
		sessionChanged(null);

		super.dispose();
	}

	private void  disposeTracker() {
		// Get rid of the tracker
		if (fTracker != null) {
			fTracker.dispose();
			fTracker = null;
		}
	}
	
	/**
	 * Listener changes are sent to the session executor because DSF sessions expect them on that
	 * thread; an inactive session is skipped.
	 */
	private void unregisterServiceListener(String sesssionId) {
		
		// Stop listening on the old session
        if (sesssionId != null && org.eclipse.cdt.dsf.service.DsfSession.isSessionActive(sesssionId)) {
        	// Get the session
        	final DsfSession session = DsfSession.getSession(sesssionId);
        	
        	if (session != null) {
        		session.getExecutor().execute(new DsfRunnable() {
        			@Override
        			public void run() {
        				session.removeServiceEventListener(AbstractDsfServiceDebugViewPart.this);
        			}
        		});
        	}
        }
	}
	
	private void registerServiceListener(String sesssionId) {
		// Register for the session
        if (sesssionId != null && org.eclipse.cdt.dsf.service.DsfSession.isSessionActive(sesssionId)) {
        	// Get the session
        	final DsfSession session = DsfSession.getSession(sesssionId);

        	if (session != null) {
        		session.getExecutor().execute(new DsfRunnable() {
        			@Override
        			public void run() {
        				session.addServiceEventListener(AbstractDsfServiceDebugViewPart.this, null);
        			}
        		});
        	}
        }
	}
	
	/**
	 * Null clears everything. An unchanged ID is a no-op. A different ID tears down the old
	 * tracker and listener before making new ones.
	 */
	final protected void sessionChanged(String newSessionId) {
        if (newSessionId == null) {
        	// We had one before and now we have none
        	disposeTracker();
        	
        	// And unregister
        	unregisterServiceListener(fSessionId);
        	
        	// Don't forget to clear
        	fSessionId = null;
        } else if (!newSessionId.equals(fSessionId)) {
        	// Dispose first
        	disposeTracker();
        	
        	// Unregister
    		unregisterServiceListener(fSessionId);
    		
        	// Remember for later
        	fSessionId = newSessionId;
        	
        	// And create the tracker
        	fTracker = new DsfServicesTracker(getBundleContext(), fSessionId);
        	
	        // And register the listener
	        registerServiceListener(newSessionId);
        }
	}
	
	abstract protected BundleContext getBundleContext();
	
	/**
	 * The services tracker.
	 * <p>
	 * It is thread safe, but only be obtained after the session has started.
	 * 
	 * @return The services tracker. 
	 */
	@ThreadSafe
	protected DsfServicesTracker getServicesTracker() {
		// Null while no session is set.
		return fTracker;
	}
	
	/**
	 * Return the session executor. Will be null during shutdown
	 * 
	 * @return The session executor.
	 */
	protected DsfExecutor getExecutor() {
		// Returns null both when no ID is set and when the session has already ended.
		if (fSessionId != null && DsfSession.getSession(fSessionId) != null) {
			return DsfSession.getSession(fSessionId).getExecutor();
		} else {
			return null;
		}
	}


	/**
	 * Return the DSF session.
	 * 
	 * @return The session.
	 */
	protected DsfSession getSession() {
		if (fSessionId != null && DsfSession.getSession(fSessionId) != null) {
			return DsfSession.getSession(fSessionId);
		} else {
			return null;
		}
	}
}
