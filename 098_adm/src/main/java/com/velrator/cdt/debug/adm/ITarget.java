/*
 * Queries the target's status, operating frequency and fault support, lists the fault registers
 * and their bit fields for a fault cause, and sends CTI trigger data.
 */
package com.velrator.cdt.debug.adm;

import java.util.List;
import java.util.Set;

public interface ITarget extends IAdmUtils{
	
    String getStatus() throws NotReadyException, TargetTimeoutException;
    
    boolean isTraceCaptureSupported();

    /**
     * Unlike the fault queries below, sending CTI trigger data declares no NotSupportedException.
     */
    void setCTITriggerData(List<String> triggerData) throws NotReadyException, TargetTimeoutException;
    
    boolean querySupportFaultStatus(String faultReg) throws NotSupportedException, TargetTimeoutException, NotReadyException;
    
    boolean doesHaveHardFaultRegister(String faultCause) throws NotSupportedException, TargetTimeoutException, NotReadyException;
    
    long queryOperatingFrequency() throws NotSupportedException, TargetTimeoutException, NotReadyException;

	Set<String> getSupportedFaultReigsters(String faultCause) throws NotSupportedException, TargetTimeoutException, NotReadyException;

	Set<String> getFaultRegisterBitFields(String faultCause, String faultReg) 
			throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
}
