package com.velrator.cdt.debug.adm.services;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * DSF service for ITM trace.
 */
public interface IAdmItmTraceService extends IDsfService {
    /**
     * ADM ITM Trace available event.
     *
     */
    public interface IAdmItmTraceServiceAvailableEvent extends IAdmServiceEvent<IAdmItmTraceContext> {
    }
    
    /**
     * ADM ITM Trace not available event.
     *
     */
    public interface IAdmItmTraceServiceNotAvailableEvent extends IAdmServiceEvent<IAdmItmTraceContext> {
    }
    
    /**
     * ADM ITM Trace context.
     *
     */
    public interface IAdmItmTraceContext extends IAdmService.IAdmContext {
        public String getSessionId();
    }
    
    /**
     * ADM ITM Trace API
     *
     */
    public void queryITMTimestampCountFrequency(DataRequestMonitor<Long> rm);
}
