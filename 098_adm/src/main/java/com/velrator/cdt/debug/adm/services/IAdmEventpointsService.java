/*
 * Declares the DSF service for eventpoints: vector catch events, grouped events, capacity queries,
 * feature checks and external break triggers, each scoped by an eventpoints context. Results come
 * back asynchronously through DataRequestMonitor or RequestMonitor callbacks. The exceptions are
 * the availability check and the deprecated raw interface, which return directly.
 */
package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IAdmEventpointsService extends IDsfService {
    /**
     * ADM Eventpoints available event.
     *
     */
    public interface IAdmEventpointsServiceAvailableEvent extends IAdmServiceEvent<IAdmEventpointsContext> {
	}
	
    /**
     * ADM Eventpoints not available event.
     *
     */
	public interface IAdmEventpointsServiceNotAvailableEvent extends IAdmServiceEvent<IAdmEventpointsContext> {
	}
	
    /**
     * ADM Eventpoint context.
     *
     */
	public interface IAdmEventpointsContext extends IAdmService.IAdmContext {
	}
	
    /**
     * ADM Eventpoint API.
     *
     */
	@Deprecated
	public IEventpoint getInterface(IAdmEventpointsContext context);
	
	public boolean isServiceAvailableForCoreAndSession(String coreId, IAdmEventpointsContext context);
	
	/**
	 * Both vector catch methods name a target and declare checked exceptions for unsupported
	 * features, target timeouts and an unready target; the setter reports a String through its
	 * monitor.
	 */
	public void querySupportVectorCatchEvent(IAdmEventpointsContext context, DataRequestMonitor<List<IEventpoint.VectorCatchType>> rm, String target) throws NotSupportedException,
            TargetTimeoutException, NotReadyException;

	public void setVectorCatchEvent(IAdmEventpointsContext context, DataRequestMonitor<String> rm, List<IEventpoint.VectorCatchType> catchList, String target) throws NotSupportedException,
            TargetTimeoutException, NotReadyException;	
	
	/**
	 * Event operations work on lists of IEventGroup; getEvents takes a list and delivers a list
	 * back.
	 */
	void getEvents(IAdmEventpointsContext ctx, List<IEventGroup> events, DataRequestMonitor<List<IEventGroup>> rm);
	void removeEvents(IAdmEventpointsContext ctx, List<IEventGroup> events, RequestMonitor rm);
	void addEvents(IAdmEventpointsContext ctx, List<IEventGroup> events, RequestMonitor rm);
	/**
	 * Capacity queries: the maximum number supported and the number in use, both for the IEvent
	 * passed in and delivered as an Integer.
	 */
	void getMaximumEventsSupported(IAdmEventpointsContext ctx, IEvent event, DataRequestMonitor<Integer> rm);
	void getEventsInUse(IAdmEventpointsContext ctx, IEvent event, DataRequestMonitor<Integer> rm);
	/**
	 * The support info delivered depends on the event action type passed in.
	 */
	void getEventCombinationSupportInfo(IAdmEventpointsContext ctx, IEventCombination.EventActionType actionType,
			DataRequestMonitor<EventCombinationSupportInfo> rm);
	void isFeatureSupported(IAdmEventpointsContext ctx, String featureId, DataRequestMonitor<Boolean> rm);
	void getMaxAddressBitSize(IAdmEventpointsContext ctx, DataRequestMonitor<Integer> rm);
	void setExternalTriggerForBreak(IAdmEventpointsContext ctx, IExternalTrigger externalTrigger,
			DataRequestMonitor<Boolean> rm);
    /**
     * Variant of the method above that reports ICurrentConsumptionSetting.TriggerSettingStatus
     * instead of a Boolean.
     */
    void setExternalTriggerForBreakWithErrorHandler(
        IAdmEventpointsContext ctx, IExternalTrigger externalTrigger,
        DataRequestMonitor<ICurrentConsumptionSetting.TriggerSettingStatus> rm);

    /**
     * Reads back the external trigger as an IExternalTrigger through the monitor.
     */
    void getExternalTriggerForBreak(IAdmEventpointsContext ctx, DataRequestMonitor<IExternalTrigger> rm);
}
