package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.ISimulatedIO;
import com.velrator.cdt.debug.adm.ISimulatedIOData;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Simulated IO service interface.
 *
 */
public interface IAdmSimulatedIOService extends IDsfService {
    /**
     * A marker context interface for the Simulated IO service.
     */
    public interface IAdmSimulatedIOContext extends IAdmService.IAdmContext {
    }

    /** A marker event indicating the simulated IO service is not available */
    public interface IAdmSimulatedIOServiceNotAvailableEvent extends IAdmServiceEvent<IAdmSimulatedIOContext> {
    }

    /** A marker event indicating the simulated IO service is available */
    public interface IAdmSimulatedIOServiceAvailableEvent extends IAdmServiceEvent<IAdmSimulatedIOContext> {
    }

    /**
	 * @deprecated Obtain the bare interface from the Adm Hub instead See the
	 *             implementation of the interface ISimulatedIO in IAdmHub's
	 *             javadoc for the source of the interface.
	 * @return The data produced by the simulated IO host thread is passed to the
	 *         specified callback that was set by setEnable()/setDisable() method.
	 */
	@Deprecated
	public ISimulatedIO getInterface(IAdmSimulatedIOContext admSimulatedIoContext);

	/**
	 * Asynchronous; the answer arrives through rm, not a return value.
	 */
	void isSimulatedIOSupported(IAdmSimulatedIOContext admSimulatedIoContext, DataRequestMonitor<Boolean> rm);

	/**
	 * query Doolittle Maximum Input Buffer size
	 */
	void getSimulatedIOMaximumBuffersize(IAdmSimulatedIOContext admSimulatedIoContext, DataRequestMonitor<Long> rm);

	// enables simulated IO; output data is passed to the callback
	void setEnable(IAdmSimulatedIOContext admSimulatedIoContext, ISimulatedIOData.IOutputDataCallback callbackObj, RequestMonitor rm);

	/**
	 * Stops simulated IO for the context; the callback given to setEnable then gets no more
	 * output.
	 */
	void setDisable(IAdmSimulatedIOContext admSimulatedIoContext, RequestMonitor rm);

	/**
	 * Sends data as text; the byte overload sends raw bytes.
	 */
	void sendBuffer(IAdmSimulatedIOContext admSimulatedIoContext, String data, RequestMonitor rm);

	/**
	 * Sends raw bytes without any string conversion.
	 */
	void sendBuffer(IAdmSimulatedIOContext admSimulatedIoContext, byte[] data, RequestMonitor rm);

	/**
	 * Clears the simulated IO buffer of the context.
	 */
	void clearBuffer(IAdmSimulatedIOContext admSimulatedIoContext, RequestMonitor rm);
	
	/**
	 * Does nothing by default; only implementations that track a core use it.
	 */
	default public void setSelectedCoreName( String coreName ){
	}
	
	/**
	 * To check if the service is available for a particular core name and session.
	 *
	 * @return true if available, false if not.
	 */
	public boolean isServiceAvailableForCoreAndSession( String coreName, IAdmSimulatedIOContext context );
}
