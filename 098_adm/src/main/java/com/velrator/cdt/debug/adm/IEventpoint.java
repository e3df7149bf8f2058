/*
 * Defines the event point API for a target: querying, adding and removing event groups, reading
 * capacity and usage per event, reporting supported features, sizes and comparison options, and
 * setting vector catch events per core. Most calls may fail with NotReadyException or
 * TargetTimeoutException, so callers must handle a target that is not ready or does not answer.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;

import java.util.List;

public interface IEventpoint extends IAdmUtils {
    
	public enum VectorCatchType {
		VC_CORERESET,
		VC_MMERR,
		VC_NOCPERR,
		VC_CHKERR,
		VC_STATERR,
		VC_BUSERR,
		VC_INTERR,
		VC_HARDERR,
		VC_SFERR;
		
		/**
		 * Compares name with each constant's name, ignoring case, so "vc_buserr" yields VC_BUSERR.
		 * A name with no match, or null, yields null, which callers must check.
		 */
		public static VectorCatchType getEnumValue(String name) {
			for(VectorCatchType e: VectorCatchType.values()) {
				if(e.toString().equalsIgnoreCase(name)) {
					return e;
				}
			}
			return null;
		}

	}

    
	List<IEventGroup> getEvents(List<IEventGroup> selEvents) throws NotSupportedException, NotReadyException, TargetTimeoutException;
	/**
	 * Unlike getEvents, removal can also report EventEOFException and EventSetException, so
	 * callers that remove groups must handle both.
	 */
	void removeEvents(List<IEventGroup> selEvents) throws EventEOFException, NotReadyException, TargetTimeoutException, EventSetException;
	void addEvents(List<IEventGroup> selEvents) throws NotReadyException, EventSetException, TargetTimeoutException;
	int getMaximumEventsSupported(IEvent ev) throws NotSupportedException, NotReadyException, TargetTimeoutException;
	int getEventsInUse(IEvent ev) throws NotSupportedException, NotReadyException, TargetTimeoutException;
	/**
	 * Support information is fetched for one action type, which is one of the EventActionType
	 * values from IEventCombination.
	 */
	EventCombinationSupportInfo getEventCombinationSupportInfo(IEventCombination.EventActionType actionType) throws NotSupportedException, NotReadyException, TargetTimeoutException;
    boolean isFeatureSupported(String feature) throws EventEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
    
    int getMaxAddressBitSize() throws NotSupportedException, NotReadyException, TargetTimeoutException;
    
    List<String> getDataAccessSizes() throws NotSupportedException, NotReadyException, TargetTimeoutException;
     
    List<String> getDataComparisonTypes() throws NotSupportedException, NotReadyException, TargetTimeoutException;
    
    List<String> getAddressRangeTypes() throws NotSupportedException, NotReadyException, TargetTimeoutException;
    
    boolean isDMABusSupported() throws TargetTimeoutException, NotReadyException, EventEOFException, NotSupportedException;
    
    /*
     * These APIs are used to retrieve the Vector Catch support information for the target
     * device and also for adding/removing the vector catch events.
     */
    List<VectorCatchType> querySupportVectorCatchEvent(String vectorCatchselectedDevice) throws NotSupportedException, NotReadyException, TargetTimeoutException;
    /** Sets the vector catch events for the given core in the target device.
     */
    String setVectorCatchEvent(List<VectorCatchType> vcObjects, String corename) throws NotSupportedException, NotReadyException, TargetTimeoutException;
}
