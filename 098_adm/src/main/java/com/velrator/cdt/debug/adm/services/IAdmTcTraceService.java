package com.velrator.cdt.debug.adm.services;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * DSF service for ETM and DTA trace settings, selected per core name.
 */
public interface IAdmTcTraceService extends IDsfService {
	/**
	 * Context for this service, tied to one session.
	 */
	public interface IAdmTcTraceContext extends IAdmService.IAdmContext {
		/**
		 * Id of the session this context belongs to.
		 */
		String getSessionId();
	}

	/** A marker event indicating the Adm TcTrace service is not available */
	public interface IAdmTcTraceServiceNotAvailableEvent extends IAdmServiceEvent<IAdmTcTraceContext> {
	}

	/** A marker event indicating the Adm TcTrace service is available */
	public interface IAdmTcTraceServiceAvailableEvent extends IAdmServiceEvent<IAdmTcTraceContext> {
	}

	/**
	 * Asynchronous; availability for coreName arrives through rm.
	 */
	void queryEtmTraceAvailable(IAdmTcTraceContext admTcTraceContext, DataRequestMonitor<Boolean> rm, String coreName);

	/**
	 * Applies setting to varName on coreName; the result arrives through rm as a Long.
	 */
	void applyEtmSetting(IAdmTcTraceContext admTcTraceContext, DataRequestMonitor<Long> rm, String varName, String setting, String coreName);

	/**
	 * Asynchronous; availability for coreName arrives through rm.
	 */
	void queryDtaTraceAvailable(IAdmTcTraceContext admTcTraceContext, DataRequestMonitor<Boolean> rm, String coreName);

	/**
	 * Unlike applyEtmSetting, takes no core name.
	 */
	void applyDtaSetting(IAdmTcTraceContext admTcTraceContext, DataRequestMonitor<Long> rm, String varName, String setting);

	/**
	 * Delivers DTA core names as a map; the key and value meaning is left to the implementation.
	 */
	void getDtaCoreNames(IAdmTcTraceContext admTcTraceContext, DataRequestMonitor<Map<String,String>> rm);
	
	/**
	 * Check if service is available for the specified Target, Core name and Session.
	 */
	public boolean isServiceAvailableForCoreAndSession( String hardwareId, IAdmTcTraceContext context );	
}
