/*
 * Starts a DSF bus monitor service that stays registered only while the advanced debugger
 * manager's bus monitor reports it is available for the session's first active GDB core. Startup
 * runs the base initialization first and then the availability check. On success the service
 * registers under two names, marks itself available and dispatches an available event. Otherwise
 * it marks itself unavailable and shuts down through the base class. Shutdown dispatches a
 * not-available event and unregisters before the base shutdown.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IBusMonitor;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmBusMonitorService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

public class AdmBusMonitorService extends AbstractADMService implements IAdmBusMonitorService {
	
	/*** Bus Monitor Service Events ***/
	@Immutable
    private class AdmBusMonitorServiceAvailableEvent extends AbstractAdmServiceEvent<IAdmBusMonitorContext>
    implements IAdmBusMonitorServiceAvailableEvent {
        public AdmBusMonitorServiceAvailableEvent(IAdmBusMonitorContext context) {
			super(context);
		}    	
    }
    
	@Immutable
    private class AdmBusMonitorServiceNotAvailableEvent extends AbstractAdmServiceEvent<IAdmBusMonitorContext>
	    implements IAdmBusMonitorServiceNotAvailableEvent {
    	public AdmBusMonitorServiceNotAvailableEvent(IAdmBusMonitorContext context) {
			super(context);
		}
	}
      
    /*
     * AdmBusMonitorContext
     * Bus monitor context identified by the DSF session id.
     */
    @Immutable
    public static class AdmBusMonitorContext extends AdmContext implements IAdmBusMonitorContext{

    	public AdmBusMonitorContext(String sessionId) {
    		super(sessionId);
    	}
    	
		/**
		 * The context's string form is the session id, so this returns the id given at
		 * construction.
		 */
		@Override
		public String getSessionId() {
			return toString();
		}
    	
    }
    
	public AdmBusMonitorService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}
	
	@Override
	public IBusMonitor getInterface(IAdmBusMonitorContext ctx) {
		// The context is not used here; the bus monitor always comes from the manager.
		return getAdm().getBusMonitor();
	}
	
	@Override
	public void initialize(final RequestMonitor requestMonitor) {		
		// The availability check runs only after the base initialization succeeds; on failure the
		// wrapping monitor passes the error on to requestMonitor and doInitialize is skipped.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            @Override
            protected void handleSuccess() {
                // Continue starting this service.
                doInitialize(requestMonitor);
            }
        });		
	}
	
	private void doInitialize(RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();	    
	    AdmBusMonitorContext ctx = new AdmBusMonitorContext(sessionId);
	    
	    if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
			// Registering under both the concrete class name and the interface name lets lookups
			// by either type find this service.
			register(new String[]{AdmBusMonitorService.class.getName(), IAdmBusMonitorService.class.getName()}, new Hashtable<String, String>());
			
			setisAvailableForCoreAndSession(true);
	        
	        raiseServiceAvailableEvent(ctx);
 
			requestMonitor.done();
			// Returning here keeps the unavailable path below from shutting down a service that
			// was just registered and reported available.
			return;
		}
		setisAvailableForCoreAndSession(false);
		// This calls the base shutdown directly and skips this class's override, so a service that
		// was never registered sends no not-available event and does not unregister.
		super.shutdown(requestMonitor);		
	}
	
	@Override
	public void shutdown(RequestMonitor requestMonitor) {		
		String sessionId = getSession().getId();
		// The not-available event is dispatched before the service is removed from the registry.
		raiseServiceNotAvailableEvent(new AdmBusMonitorContext(sessionId));		
		unregister();
		super.shutdown(requestMonitor);
	}
	
	private void raiseServiceAvailableEvent(IAdmBusMonitorContext ctx){
    	getSession().dispatchEvent(new AdmBusMonitorServiceAvailableEvent(ctx), getProperties());
	}
	
	private void raiseServiceNotAvailableEvent(IAdmBusMonitorContext ctx){
    	getSession().dispatchEvent(new AdmBusMonitorServiceNotAvailableEvent(ctx), getProperties());
	}


	/**
	 * Picks only the first GDB active core; an empty active-core array leaves
	 * the core name empty.
	 */
	@Override
    public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmBusMonitorContext ctx) {
    	// Retrieve the current core name
    	DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(),
    			sessionId);
		// The core name stays empty when the session has no multicore service or it reports no
		// active cores, and the empty name is still passed to the bus monitor.
		String coreName = "";
		@Nullable IMulticoreService multicoreService = 
				fTracker.getService(IMulticoreService.class);
		if(multicoreService != null){
			String[] activeCores = multicoreService.getGDBActiveCores();
			if (activeCores.length > 0) {
				coreName = activeCores[0];
			}
		}
		// The tracker is disposed right after the lookup, so it is not held during the
		// availability check.
		fTracker.dispose();
    	
    	IBusMonitor iBusMonitor = getInterface(ctx);
    	if (iBusMonitor != null) {
    		try {
				// Each of the three target exceptions is logged and then falls through to return
				// false, so startup is not failed.
				return iBusMonitor.isAvailableForCoreAndSession(coreName);
			} catch (NotSupportedException e) {
				AdmPlugin.log("Bus Monitor not supported exception", e);
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Bus Monitor availability check timeout exception.", e);
			} catch (NotReadyException e) {
				AdmPlugin.log("Bus Monitor not ready exception.", e);
			}
    	}
    	// Reached when there is no bus monitor or the check threw; both cases count as
    	// unavailable.
    	return false;
    }
}
