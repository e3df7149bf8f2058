/*
 * Registers an ITM trace service for a debug session as soon as the base initialization succeeds,
 * and offers one query that reads the target's ITM timestamp counter frequency. Available and
 * not-available events bracket the service's life: the first is dispatched after registration, the
 * second at shutdown just before unregistering.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IItmTrace;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmItmTraceService;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class AdmItmTraceService extends AbstractADMService implements IAdmItmTraceService {
	
	public AdmItmTraceService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}
	
	@Immutable
	public static class AdmItmTraceContext extends AdmContext implements IAdmItmTraceContext {
		private String sessionId;
		public AdmItmTraceContext(String sessionId) {
			super(sessionId);
			this.sessionId = sessionId;
		}

		@Override
		public String getSessionId() {
			return sessionId;
		}
	}
	
	@Immutable
	private static class AdmItmTraceServiceAvailableEvent extends AbstractAdmServiceEvent<IAdmItmTraceContext>
		implements IAdmItmTraceServiceAvailableEvent {

		public AdmItmTraceServiceAvailableEvent(IAdmItmTraceContext context) {
			super(context);
		}

	}

	@Immutable
	private static class AdmItmTraceServiceNotAvailableEvent extends AbstractAdmServiceEvent<IAdmItmTraceContext>
		implements IAdmItmTraceServiceNotAvailableEvent {

		public AdmItmTraceServiceNotAvailableEvent(IAdmItmTraceContext context) {
			super(context);
		}

	}

	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	/**
	 * Defers doInitialize until the base initialization succeeds; a base failure reaches the
	 * caller through the parent monitor.
	 */
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(
				new RequestMonitor(getExecutor(), requestMonitor) {
					@Override
					protected void handleSuccess() {
						doInitialize(requestMonitor);
					}
				});
	}

	/**
	 * Registers without any target availability check, so the service is present for every session
	 * whose base initialization succeeds.
	 */
	private void doInitialize(final RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		register(new String[] { AdmItmTraceService.class.getName(), IAdmItmTraceService.class.getName() },
						new Hashtable<String, String>());
		raiseServiceAvailableEvent(new AdmItmTraceContext(sessionId));
		requestMonitor.done();
	}

	/**
	 * Order is: raise the not-available event, unregister, then let the base class finish and
	 * complete the monitor.
	 */
	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		raiseServiceNotAvailableEvent(new AdmItmTraceContext(sessionId));
		unregister();
		super.shutdown(requestMonitor);
	}

	private void raiseServiceAvailableEvent(IAdmItmTraceContext ctx) {
		getSession().dispatchEvent(new AdmItmTraceServiceAvailableEvent(ctx), getProperties());
	}

	private void raiseServiceNotAvailableEvent(IAdmItmTraceContext ctx) {
		getSession().dispatchEvent(new AdmItmTraceServiceNotAvailableEvent(ctx), getProperties());
	}

	/**
	 * Both a timeout and a not-ready target map to the same not-ready status, tagged with this
	 * method's name and the exception. The monitor is completed on either path.
	 */
	@Override
	public void queryITMTimestampCountFrequency(DataRequestMonitor<Long> drm) {
		IItmTrace itmTrace = getAdm().getItmTrace();
		try {
			drm.setData(itmTrace.queryITMTimestampCountFrequency());
		} catch (TargetTimeoutException | NotReadyException e) {
			setTargetNotReadyStatus(
					"queryITMTimestampCountFrequency", e, drm);
		}
		drm.done();
	}
}
