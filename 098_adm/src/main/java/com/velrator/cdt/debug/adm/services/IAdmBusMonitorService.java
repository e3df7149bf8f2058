/*
 * Declares the DSF service that hands out a bus monitor API per context, with a synchronous
 * availability check and events for availability, an about-to-resume notice and target status
 * changes.
 */
package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.IBusMonitor;

import org.eclipse.cdt.dsf.service.IDsfService;

public interface IAdmBusMonitorService extends IDsfService {

	/**
	 * ADM BusMonitor available event.
	 *
	 */
	public interface IAdmBusMonitorServiceAvailableEvent  extends IAdmServiceEvent<IAdmBusMonitorContext> {
	}

	/**
	 * ADM BusMonitor not available event.
	 *
	 */
	public interface IAdmBusMonitorServiceNotAvailableEvent  extends IAdmServiceEvent<IAdmBusMonitorContext> {
	}

    public interface IAboutToResume  extends IAdmServiceEvent<IAdmBusMonitorContext> {
	}

	/**
	 * ADM BusMonitor context.
	 *
	 */
	public interface IAdmBusMonitorContext extends IAdmService.IAdmContext {
		/**
		 * Unlike the analysis, current monitor and eventpoint contexts, declares a session ID
		 * getter.
		 */
		public String getSessionId();
	}

    /**
     * ADM BusMonitor API
     *
     */
	public IBusMonitor getInterface(IAdmBusMonitorContext context);

    boolean isServiceAvailableForCoreAndSession(String coreId, IAdmBusMonitorContext context);

	/**
	 * Carries the status as a string together with the session ID it applies to.
	 */
	public interface IAdmTargetStatusChangedEvent extends IAdmServiceEvent<IAdmBusMonitorContext> {
		public String getStatus();
		public String getSessionId();
	}
}
