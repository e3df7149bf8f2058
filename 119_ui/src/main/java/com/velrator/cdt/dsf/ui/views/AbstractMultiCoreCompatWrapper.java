package com.velrator.cdt.dsf.ui.views;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IStartedDMEvent;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.DsfSession.SessionEndedListener;
import org.eclipse.cdt.dsf.service.DsfSession.SessionStartedListener;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

/**
 * This is a wrapper for derived classes that need to support both 
 * single and multi core operation.
 * <p>
 * In a multi core system and without specifying context
 * <ul>
 * <li>we cannot just talk to "the" MI pipe
 * <li>services have to be obtained per session
 * <li>and they must be obtained on the session executor thread.  
 * </ul>
 * <p>
 * Call {@link #init()} after construction to connect to an already 
 * existing session; sessions started later are picked up automatically. 
 * Derived classes are told through notifySessionStarted and 
 * notifySessionEnded when a session becomes ready or goes away.
 */
@Deprecated
public abstract class AbstractMultiCoreCompatWrapper 
							implements SessionEndedListener, SessionStartedListener {

    /**
     * Only one session is followed at a time; when several are active, the others are ignored.
     */
    private String currentSessionId; 
    
	private DsfServicesTracker serviceTracker = null; 
	private IExecutionDMContext threadDMContext = null;
	
	private IRunControl fRcService = null;
	
	public AbstractMultiCoreCompatWrapper() {
		// Listeners are registered in the constructor, so sessions started before init() is called
		// still connect.
		DsfSession.addSessionEndedListener(this);
		DsfSession.addSessionStartedListener(this);
	}
	
	/**
	 * Must be called after the constructor
	 */
	protected final void init() {
		// Connects to the first active session only if no session has been picked up already.
		if (currentSessionId == null) {
			DsfSession[] active = DsfSession.getActiveSessions();
			if (active.length > 0)
				connect(active[0]);
		}
	}
			
    /**
     * Register services event listeners and initialize our state.
     */
    private void connect(final DsfSession session) {
    	
    	// State is cleared before the new session ID is set, so no context from a previous session
    	// survives.
    	threadDMContext = null; 
    	fRcService = null;
    	
    	// The tracker is created on the calling thread, but events and service lookups run on the
    	// session executor.
    	currentSessionId = session.getId();
    	
    	// Create the tracker
    	serviceTracker = new DsfServicesTracker(getBundleContext(), currentSessionId);

    	// Register for events in the context of the session's executor
    	session.getExecutor().execute(new DsfRunnable() {
    		public void run() {
    			// Add the wrapper as a listener 
	    		session.addServiceEventListener(AbstractMultiCoreCompatWrapper.this, null);
	    		
	    		// And start off by updating the thread
	    		updateThread();
    		}
    	});
    }


    
	/** 
	 * Return the bundle context for this derived class
	 * 
	 * @return The bundle context
	 */
	protected abstract BundleContext getBundleContext();
	
    /**
     * Unregister services event listeners and clear our state.
     */
    private void disconnect(final DsfSession session) {
    	
    	// State is cleared at once, while the listener removal only runs later on the executor.
    	currentSessionId = null;
    	
    	threadDMContext = null; 
    	fRcService = null;
    	
    	// Dispose it
    	serviceTracker.dispose();
    	serviceTracker = null;

    	// Stop listening on the old session, from the session's executor
    	session.getExecutor().execute(new DsfRunnable() {
    		public void run() {
    			session.removeServiceEventListener(AbstractMultiCoreCompatWrapper.this);
    		}
    	});
    	
		// The subclass is told on the UI thread, after teardown has been queued.
		Display.getDefault().asyncExec(() -> notifySessionEnded(session));
    }
	

	final public void sessionStarted(DsfSession session) {
		// Ignored while a session is connected; a second session does not take over.
		if (currentSessionId == null) {
			connect(session);
		}
	}

	final public void sessionEnded(DsfSession session) {
		if (session.getId().equals(currentSessionId)) {
			disconnect(session);
		}
	}
	
    /**
     * Track started events to receive a thread ID 
     */
    @DsfServiceEventHandler 
    final public void handleEvent(IStartedDMEvent event) {
    	// The thread is fetched only once; after a context is found, later start events are
    	// ignored.
    	if (threadDMContext == null) {
    		updateThread();
    	}
    }
    
    /**
     * Fetches the processes being debugged on the executor, then the execution contexts of the
     * first process. Either step can end in threadDrm.
     */
    private void updateThread() {
		final DsfSession session = getSession();
    	
    	/*
    	 * Get the context of a program being debugged.
    	 * <p>
    	 * Phase 1: ICommandControl service, IProcesses service
    	 *  
    	 * Phase 2: For each GDB process, get execution (thread) context. 
    	 * In this example (don't do this at home kids!) we simply pick 
    	 * the first execution context for the first one. Bug... 
    	 */
		DataRequestMonitor<IExecutionDMContext[]> threadDrm = 
				new DataRequestMonitor<IExecutionDMContext[]>(
				session.getExecutor(), null) { 
    		@Override
    		protected void handleCompleted() { 
    			// Grab the first context we get - bugbug ignoring the rest...
    			if (threadDMContext == null) {	
    				IExecutionDMContext[] contexts = getData();
    				if (contexts != null) {
    					// The array is empty when the process has no threads yet.
    					if (contexts.length > 0)
    						threadDMContext = contexts[0];
    				} else {
						assert false;
    				}
    				// The subclass is notified on the UI thread even when no context was found,
    				// for example after a failure.
    				Display.getDefault().asyncExec(
    						() -> notifySessionStarted(session)
					);
    			}
    		}
    	};
    	session.getExecutor().execute(new DsfRunnable() {
    		@Override
    		public void run() {
    			ICommandControlService commandControl =
    					serviceTracker.getService(ICommandControlService.class);
			
    			IMIProcesses procService = 
    					serviceTracker.getService(IMIProcesses.class);
			
				// NOTE thread context is still null 
    			fRcService = serviceTracker.getService(IRunControl.class);
			
    			// If either service is missing, threadDrm never completes and no start
    			// notification is sent.
    			if (commandControl != null && procService != null) {
            	
    				procService.getProcessesBeingDebugged(
    						commandControl.getContext(), 
    						new DataRequestMonitor<IDMContext[]>(
    								session.getExecutor(), threadDrm) { 
    							
    							@Override
    							protected void handleSuccess() { 
    								if (getData() instanceof IContainerDMContext[]) {
    									IContainerDMContext[] processes = (IContainerDMContext[])getData();
    									if (processes.length > 0) {
    										// Get the execution context for the first process... 
    										fRcService.getExecutionContexts(processes[0], threadDrm); 
    										return;
    									}
    								}
    								// Finishes threadDrm without data when no process was found,
    								// which triggers the null case above.
    								threadDrm.done();
    							}
    						});
    			}
    		}
    	});
    }
    
     
    /** 
     * Return the current session or null
     * 
     * @return The session or null
     */
    protected final DsfSession getSession() {
		// Returns null when no session is current.
		return DsfSession.getSession(currentSessionId);
	}	

	/** 
     * Return the current execution context or null if none
     * 
     * @return The execution context or null
     */
    protected final  IExecutionDMContext getExecutionContext() {
		return threadDMContext;
	}	
	
    /** 
     * Called when the session and execution context is ready
     * 
     * @param session The session
     */
    protected abstract void notifySessionStarted(DsfSession session);
	
    /** 
     * Called when the session ended
     * 
     * @param session The session
     */
    protected abstract void notifySessionEnded(DsfSession session);

	/**
	 * Get the current run control service
	 *  
	 * @return The current run control service 
	 */
	protected final IRunControl getRunControlService() {
		return fRcService;
	}
	
	/**
	 * Dispose this wrapper.
	 */
	public void dispose() {
		// Unregister listeners
		DsfSession.removeSessionStartedListener(this);
		DsfSession.removeSessionEndedListener(this);
		
		// Disconnects only while the session still exists; if it has already ended, sessionEnded
		// has done this already.
		if (currentSessionId != null && DsfSession.getSession(currentSessionId) != null)
			disconnect(DsfSession.getSession(currentSessionId));
	}

}
