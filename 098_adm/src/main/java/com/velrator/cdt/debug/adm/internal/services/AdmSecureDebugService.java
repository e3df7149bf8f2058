package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IADMVersions;
import com.velrator.cdt.debug.adm.ISecureDebug;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmSecureDebugService;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * Implementation of secure debug service.
 */
@SuppressWarnings("restriction")
public class AdmSecureDebugService extends AbstractADMService implements IAdmSecureDebugService {

	/**
	 * Secure Debug service context implementation.
	 */
	@Immutable
	public static class AdmSecureDebugContext extends AdmContext implements IAdmSecureDebugContext {

		/** Session id */
		private String sessionId;

		/**
		 * Constructor.
		 * 
		 * @param sessionId
		 *            The DSF session id to which this context belongs.
		 */
		public AdmSecureDebugContext(String sessionId) {
			super(sessionId);
			this.sessionId = sessionId;
		}

		/**
		 * Returns the DSF session id to which this context belongs.
		 * 
		 * @return Returns the DSF session id.
		 */
		@Override
		public String getSessionId() {
			return sessionId;
		}
	}

	/**
	 * Secure Debug service available event implementation.
	 */
	@Immutable
	private static class AdmSecureDebugServiceAvailableEvent
			extends AbstractAdmServiceEvent<IAdmSecureDebugContext> implements IAdmSecureDebugServiceAvailableEvent {

		public AdmSecureDebugServiceAvailableEvent(IAdmSecureDebugContext context) {
			super(context);
		}
	}

	/**
	 * Secure Debug service not available event implementation.
	 */
	@Immutable
	private static class AdmSecureDebugServiceNotAvailableEvent
			extends AbstractAdmServiceEvent<IAdmSecureDebugContext> implements IAdmSecureDebugServiceNotAvailableEvent {

		public AdmSecureDebugServiceNotAvailableEvent(IAdmSecureDebugContext context) {
			super(context);
		}
	}

	/**
	 * Default constructor.
	 * 
	 * @param adm
	 *            Advanced debugger manager.
	 * @param session
	 *            DSF session.
	 */
	public AdmSecureDebugService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}

	/**
	 * Return bundle context.
	 * 
	 * @return Bundle context.
	 */
	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	/**
	 * Starts this service.
	 */
	@Override
	public void initialize(RequestMonitor requestMonitor) {
		// Base-class initialization must succeed first; on failure the caller's monitor gets the
		// error and the service is neither registered nor announced.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	/**
	 * Completes initialization of the service.
	 */
	private void doInitialize(RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		register(new String[] { AdmSecureDebugService.class.getName(), IAdmSecureDebugService.class.getName() },
				new Hashtable<String, String>());
		// The availability flag is set before the available event is dispatched, so listeners that
		// react to the event already see the service as available.
		this.setisAvailableForCoreAndSession(true);

		// The context carries only the session id, so listeners can tell which session gained the
		// secure debug service.
		raiseServiceAvailableEvent(new AdmSecureDebugContext(sessionId));
		requestMonitor.done();
	}

	/**
	 * Shuts down this service.
	 * 
	 * @param requestMonitor
	 *            {@inheritDoc}
	 */
	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		// The not-available event is dispatched while the service is still registered, so
		// listeners can still reach it; unregistering and base shutdown follow.
		raiseServiceNotAvailableEvent(new AdmSecureDebugContext(sessionId));
		unregister();
		super.shutdown(requestMonitor);
	}

	/**
	 * Raise service available event when service is available.
	 * 
	 * @param ctx
	 *            DMC to which event belongs.
	 */
	private void raiseServiceAvailableEvent(IAdmSecureDebugContext ctx) {
		getSession().dispatchEvent(new AdmSecureDebugServiceAvailableEvent(ctx), getProperties());
	}

	/**
	 * Raise service not available event when service is not available.
	 * 
	 * @param ctx
	 *            DMC to which event belongs.
	 */
	private void raiseServiceNotAvailableEvent(IAdmSecureDebugContext ctx) {
		getSession().dispatchEvent(new AdmSecureDebugServiceNotAvailableEvent(ctx), getProperties());
	}

	/**
	 * Query the secure setting.
	 * @param drm Request monitor. 
	 */
	@Override
	public void querySecureSetting(final DataRequestMonitor<String> drm) 
	{
		final DsfSession session = getSession();
		session.getExecutor().execute(new DsfRunnable() {
	        @Override
	        public void run() {
				// The tracker is disposed straight after the lookup; only the fetched AdmService
				// reference is used afterwards.
				DsfServicesTracker tracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), session.getId());				
				@SuppressWarnings("null")
				@Nullable AdmService admService = tracker.getService(AdmService.class);				
				tracker.dispose();						
		        Version currentAdmVersion = admService.getAdmVersion();
		        ISecureDebug secure = getAdm().getSecure();
		        try {
		        	// ADM at or above V8_10_0 answers with querySecureSettingString; older
		        	// versions use querySecureSetting. Both results go into drm unchanged.
		        	if (currentAdmVersion.compareTo(IADMVersions.V8_10_0)>=0){
	        			drm.setData(secure.querySecureSettingString());
		        	}else{
			        	String infoValue = secure.querySecureSetting();
			        	drm.setData(infoValue);
		        	}
		        }
		        catch (TargetTimeoutException | NotReadyException ex) {
					// Timeout and not-ready are reported as a target-not-ready status on drm
					// rather than propagated as exceptions.
					setTargetNotReadyStatus("querySecureSetting", ex, drm);
		        }
		        drm.done();
	        }	
		});	
	}
    
	/**
	 * Query the secure address.
	 * @param drm Request monitor. 
	 */
	@Override
	public void querySecureAddress(final DataRequestMonitor<String> drm)
	{
        // Unlike querySecureSetting, this query runs on the calling thread, not on the session
        // executor.
        ISecureDebug secure = getAdm().getSecure();
        try {
        	String infoValue = secure.querySecureAddress();
        	drm.setData(infoValue);
        }
        catch (TargetTimeoutException | NotReadyException ex) {
			setTargetNotReadyStatus("querySecureAddress", ex, drm);
        }
		drm.done();
	}
}
