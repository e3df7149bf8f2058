package com.velrator.cdt.debug.adm.services;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * DSF service for the device's secure debug settings; results arrive through request monitors.
 */
public interface IAdmSecureDebugService extends IDsfService {
	
    /** A marker context interface for the Secure Debug service **/
    public interface IAdmSecureDebugContext extends IAdmService.IAdmContext {

    	/**
    	 * Id of the DSF session this context belongs to.
    	 */
    	String getSessionId();
    }
    
    /**
     * Events carrying the context whose secure debug service changed availability.
     */
    public interface IAdmSecureDebugServiceNotAvailableEvent extends IAdmServiceEvent<IAdmSecureDebugContext> {}
    public interface IAdmSecureDebugServiceAvailableEvent extends IAdmServiceEvent<IAdmSecureDebugContext> {}
	
	
	/**
     * Returns the secure setting of the device.
     * 
	 * @param requestMonitor info about secure settings(Protected, Full Access)
	 */
	void querySecureSetting(DataRequestMonitor<String> requestMonitor);
	
	
	/**
     * Returns the secure address of the device.
     * 
	 * @param requestMonitor secure address info(address, deviceinfo, state, state detail)
	 */
	void querySecureAddress(DataRequestMonitor<String> requestMonitor);
	
	
	
}
