package com.velrator.cdt.debug.visualexpression.expression;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Receives debug session lifecycle and run-state events forwarded by
 * VEInternalDebugEventListenerHelper.
 */
public interface IVEInternalDebugEventListener {
	/**
	 * Called once a Debug Session is started
	 * 
	 * @param session  The debug session
	 */
	public abstract void notifySessionStarted(DsfSession session);
	
	/**
	 * Called once a Debug Session is ended
	 * 
	 * @param session  The debug session
	 */
	public abstract void notifySessionEnded(DsfSession session);
	
	/**
	 * Called once the target CPU is suspended
	 * 
	 * @param event  The suspended event
	 */
	public abstract void notifySessionSuspended(IRunControl.ISuspendedDMEvent event);
	
	/**
	 * Called once the target CPU is resumed
	 * 
	 * @param event  The resumed event
	 */
	public abstract void notifySessionResumed(IRunControl.IResumedDMEvent event);
}
