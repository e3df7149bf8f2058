package com.velrator.cdt.debug.visualexpression.expression;

import java.util.ArrayList;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Process-wide fan-out of debug events to registered listeners, in registration order.
 */
public class VEInternalDebugEventListenerHelper {
	private static VEInternalDebugEventListenerHelper instance = null;
	
	private ArrayList<IVEInternalDebugEventListener> internalDebugEventListeners;
	  
	private VEInternalDebugEventListenerHelper() {
    	internalDebugEventListeners = new ArrayList<>();
	}
	
	/**
	 * Lazy creation is unsynchronized; two threads calling first at once could each create an
	 * instance and lose listeners.
	 */
	public static VEInternalDebugEventListenerHelper getInstance() {
		if(instance == null) {
			instance = new VEInternalDebugEventListenerHelper();
		}
		return instance;
	}
	
	/**
	 * Add the given listener to the list of listeners
	 * 
	 * @param listener  The listener to add
	 */
	public void addDebugEventListener(IVEInternalDebugEventListener listener) {
		// Duplicate registrations are ignored, so each listener is notified at most once per
		// event.
		if(!internalDebugEventListeners.contains(listener)) {
			internalDebugEventListeners.add(listener);
		}		
	}
	
	/**
	 * Remove the given listener from the list of listeners
	 * 
	 * @param listener  The listener to remove
	 */
	public void removeDebugEventListener(IVEInternalDebugEventListener listener) {
		if(internalDebugEventListeners.contains(listener)) {
			internalDebugEventListeners.remove(listener);
		}		
	}
	  
	/**
	 * Called once a Debug Session is started
	 * 
	 * @param session  The debug session
	 */
	public void notifySessionStarted(DsfSession session) {
		// Listeners are called on the caller's thread; a listener that adds or removes listeners
		// during this loop causes a ConcurrentModificationException.
		for (IVEInternalDebugEventListener listener: internalDebugEventListeners) {
			if (listener != null) {
				listener.notifySessionStarted(session);
			}
		}
	}

	/**
	 * Called once a Debug Session is ended
	 * 
	 * @param session  The debug session
	 */
	public void notifySessionEnded(DsfSession session) {
		for (IVEInternalDebugEventListener listener: internalDebugEventListeners) {
			if (listener != null) {
				listener.notifySessionEnded(session);
			}
		}
	}
	  
	/**
	 * Called once the target CPU is suspended
	 * 
	 * @param event  The suspended event
	 */
	public void notifySessionSuspended(IRunControl.ISuspendedDMEvent event) {
		for (IVEInternalDebugEventListener listener: internalDebugEventListeners) {
			if (listener != null) {
				listener.notifySessionSuspended(event);
			}
		}
	}

	/**
	 * Called once the target CPU is resumed
	 * 
	 * @param event  The resumed event
	 */
	public void notifySessionResumed(IRunControl.IResumedDMEvent event) {
	    for (IVEInternalDebugEventListener listener: internalDebugEventListeners) {
	    	if (listener != null) {
	    		listener.notifySessionResumed(event);
	    	}
	    }
	}
}
