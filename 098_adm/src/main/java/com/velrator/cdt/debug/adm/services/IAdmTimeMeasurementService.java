package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.ITimeMeasurement;
import com.velrator.cdt.debug.adm.ITimerResult;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * DSF service for timer measurement results and their feature support.
 */
public interface IAdmTimeMeasurementService extends IDsfService {
    /**
     * A marker context interface for the Time Measurement service.
     */
	public interface IAdmTimeMeasurementContext extends IAdmService.IAdmContext {
    }

    /** A marker event indicating the Time Measurement service is not available */
	public interface IAdmTimeMeasurementServiceNotAvailableEvent extends IAdmServiceEvent<IAdmTimeMeasurementContext> {
    }

    /** A marker event indicating the Time Measurement service is available */
	public interface IAdmTimeMeasurementServiceAvailableEvent extends IAdmServiceEvent<IAdmTimeMeasurementContext> {
    }

    /** An event indicating there is new data available */
	public interface IDataAvailable extends IAdmServiceEvent<IAdmTimeMeasurementContext> {
    }

	/**
	 * @return The data produced by the ITimeMeasurement is passed to the specified
	 *         callback that was set by calling the synchronous setParameters()
	 *         method of the ITimeMeasurement interface.
	 */
	ITimeMeasurement getInterface(IAdmTimeMeasurementContext admTimerContext);

	/**
	 * Delivers the latest timer result through rm.
	 */
	void getTimeMeasurementResult(IAdmTimeMeasurementContext admTimerContext, DataRequestMonitor<ITimerResult> rm);

	/**
	 * feature is a free-form name; the implementation decides which names it knows.
	 */
	void isFeatureSupported(IAdmTimeMeasurementContext admTimerContext, String feature, DataRequestMonitor<Boolean> rm);
	
	/**
	 * To check if the service is available for a particular core name and session.
	 *
	 * @return true if available, false if not.
	 */
	public boolean isServiceAvailableForCoreAndSession( String coreName, IAdmTimeMeasurementContext context );
}
