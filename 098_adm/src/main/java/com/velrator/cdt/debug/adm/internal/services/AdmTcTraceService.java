/*
 * Forwards trace availability queries and trace settings for one DSF session to the ITcTrace
 * object held by the AdvancedDebuggerManager, and hands each result back through a request
 * monitor. Start-up runs the base initialization first, then checks availability for the session's
 * first active GDB core. Only a positive check registers the service under its class and interface
 * names, sets the availability flag and dispatches an available event; a negative check clears the
 * flag and shuts the base down instead. Shutdown dispatches a not-available event, unregisters,
 * and then lets the base complete the monitor.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.ITcTrace;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmTcTraceService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

/**
 * Advanced Debugger Manager TC trace service
 *
 */
public class AdmTcTraceService extends AbstractADMService implements IAdmTcTraceService {

	/**
	 * The service available event which is generated when the
	 * service becomes available per session
	 */
	public static class AdmTcTraceServiceAvailableEvent
			extends AbstractAdmServiceEvent<IAdmTcTraceService.IAdmTcTraceContext>
			implements IAdmTcTraceService.IAdmTcTraceServiceAvailableEvent {
		/**
		 * Carries the trace context of a session whose service has become available; it is
		 * dispatched from doInitialize.
		 */
		public AdmTcTraceServiceAvailableEvent(IAdmTcTraceService.IAdmTcTraceContext context) {
			super(context);
		}
	}

	/**
	 * The service unavailable event which is generated when the
	 * service becomes unavailable per session
	 */
	public static class AdmTcTraceNotServiceAvailableEvent
			extends AbstractAdmServiceEvent<IAdmTcTraceService.IAdmTcTraceContext>
			implements IAdmTcTraceService.IAdmTcTraceServiceNotAvailableEvent {
		public AdmTcTraceNotServiceAvailableEvent(IAdmTcTraceService.IAdmTcTraceContext context) {
			super(context);
		}
	}

	/**
	 * ADM Context
	 */
	@Immutable
	static public class AdmHsstpTraceContext extends AdmContext implements IAdmTcTraceService.IAdmTcTraceContext {

		/**
		 * @param sessionId
		 */
		public AdmHsstpTraceContext(String sessionId) {
			super(sessionId);
		}

		/* (non-Javadoc)
		 * @see com.velrator.cdt.debug.adm.services.IAdmTcTraceService.IAdmTcTraceContext#getSessionId()
		 */
		@Override
		public String getSessionId() {
			// Returns the base context's toString form, so the id reported depends on how
			// AdmContext renders the session id it was built with.
			return toString();
		}

	}

	public AdmTcTraceService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// Wraps the caller's monitor so that doInitialize runs only after the base initialization
		// succeeds; a base failure passes to the caller's monitor without reaching doInitialize.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(final RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		// The context argument is null because none has been built yet; the check only needs the
		// session id to find the active core.
		if (isServiceAvailableForCoreAndSession(sessionId, null)) {
			// Registers under both the class name and the interface name, with an empty property
			// table.
			register(new String[] {AdmTcTraceService.class.getName(),IAdmTcTraceService.class.getName()}, new Hashtable<String, String>());
			// the service is ready
			setisAvailableForCoreAndSession(true);
			raiseServiceAvailableEvent(new AdmHsstpTraceContext(getSession().getId()));
			requestMonitor.done();
		} else {
			// the service is not enabled
			setisAvailableForCoreAndSession(false);
			// Calls the base shutdown directly rather than this class's shutdown, so no
			// not-available event is raised and unregister is skipped for a service that never
			// registered.
			super.shutdown(requestMonitor);
		}
	}

	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		// The not-available event goes out before unregister, and the base shutdown then completes
		// the caller's monitor.
		raiseServiceNotAvailableEvent(new AdmHsstpTraceContext(getSession().getId()));
		unregister();
		super.shutdown(requestMonitor);
	}

	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.services.IAdmTcTraceService#queryEtmTraceAvailable(com.velrator.cdt.debug.adm.services.IAdmTcTraceService.IAdmTcTraceContext, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor, java.lang.String)
	 */
	@Override
	public void queryEtmTraceAvailable(IAdmTcTraceContext ctx, DataRequestMonitor<Boolean> drm, String settingName) {
		// The context is not consulted; every call reaches the manager's one TC trace object.
		ITcTrace tcTrace = getAdm().getTcTrace();
		try {
			drm.setData(tcTrace.queryEtmTraceAvailable(settingName));
		} catch (TargetTimeoutException | NotReadyException e) {
			// A timeout and a not-ready failure get the same status, tagged with the setting name,
			// and setData is skipped.
			setTargetNotReadyStatus(settingName, e, drm);
		}
		// Runs after a success and after either caught failure, so the caller's monitor completes
		// in both cases.
		drm.done();
	}

	@Override
	public void applyEtmSetting(IAdmTcTraceContext ctx, DataRequestMonitor<Long> drm, String core, String setting,
			String value) {
		ITcTrace tcTrace = getAdm().getTcTrace();
		try {
			// Core, setting and value pass through unchanged, and the Long returned by the trace
			// object becomes the monitor's data.
			drm.setData(tcTrace.applyEtmSetting(core, setting, value));
		} catch (TargetTimeoutException | NotReadyException e) {
			setTargetNotReadyStatus(setting, e, drm);
		}
		drm.done();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.services.IAdmTcTraceService#queryDtaTraceAvailable(com.velrator.cdt.debug.adm.services.IAdmTcTraceService.IAdmTcTraceContext, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor, java.lang.String)
	 */
	@Override
	public void queryDtaTraceAvailable(IAdmTcTraceContext ctx, DataRequestMonitor<Boolean> drm, String settingName) {
		ITcTrace tcTrace = getAdm().getTcTrace();
		try {
			drm.setData(tcTrace.queryDtaTraceAvailable(settingName));
		} catch (TargetTimeoutException | NotReadyException e) {
			setTargetNotReadyStatus(settingName, e, drm);
		}
		drm.done();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.services.IAdmTcTraceService#applyDtaSetting(com.velrator.cdt.debug.adm.services.IAdmTcTraceService.IAdmTcTraceContext, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor, java.lang.String, java.lang.String)
	 */
	@Override
	public void applyDtaSetting(IAdmTcTraceContext ctx, DataRequestMonitor<Long> drm, String setting, String value) {
		ITcTrace tcTrace = getAdm().getTcTrace();
		try {
			drm.setData(tcTrace.applyDtaSetting(setting, value));
		} catch (TargetTimeoutException | NotReadyException e) {
			setTargetNotReadyStatus(setting, e, drm);
		}
		drm.done();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.services.IAdmTcTraceService#getDtaCoreNames(com.velrator.cdt.debug.adm.services.IAdmTcTraceService.IAdmTcTraceContext, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor)
	 */
	@Override
	public void getDtaCoreNames(IAdmTcTraceContext ctx, DataRequestMonitor<Map<String, String>> drm) {
		ITcTrace tcTrace = getAdm().getTcTrace();
		try {
			drm.setData(tcTrace.getDtaCoreNames());
		} catch (TargetTimeoutException | NotReadyException e) {
			// With no setting name to tag the status, the method name is used instead.
			setTargetNotReadyStatus("getDtaCoreNames", e, drm);
		}
		drm.done();
	}

	private void raiseServiceAvailableEvent(IAdmTcTraceContext ctx) {
		getSession().dispatchEvent(new AdmTcTraceServiceAvailableEvent(ctx), getProperties());
	}

	private void raiseServiceNotAvailableEvent(IAdmTcTraceContext ctx) {
		getSession().dispatchEvent(new AdmTcTraceNotServiceAvailableEvent(ctx), getProperties());
	}

	@Override
	public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmTcTraceContext ctx) {

		// get the core name
		String coreName = "";

		// A tracker is opened for this session on each call and disposed below once the core name
		// has been read.
		DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
		@Nullable IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		if (multicoreService != null) {
		    // Only the first active core is used. With no active cores the core name stays empty.
		    String[] activeCores = multicoreService.getGDBActiveCores();
		    if (activeCores.length > 0) {
		        coreName = activeCores[0];
		    }
		}
		fTracker.dispose();

		ITcTrace iTcTrace = getAdm().getTcTrace();
		// With no trace object the service is reported unavailable without querying the target.
		if (iTcTrace != null)  {
			try {
				return iTcTrace.isAvailableForCoreAndSession(coreName);
			} catch (NotSupportedException e) {
				AdmPlugin.log("TcTrace not supported exception",e);
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("TcTrace availability check timeout exception.",e);
			} catch (NotReadyException e) {
				AdmPlugin.log("TcTrace not ready exception.",e);
			}
			// Any of the three checked failures is logged and becomes false, which makes
			// doInitialize shut the service down.
			return false;
		}
		return false;
	}

}
